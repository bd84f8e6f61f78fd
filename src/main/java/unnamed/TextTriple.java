package unnamed;

public final class TextTriple {

	public String title;
	public String subtitle;
	public String description;

	public TextTriple(String subtitle, String title, String description) {
		this.subtitle = subtitle;
		this.title = title;
		this.description = description;
	}
}
