/*
 * Groups a name with a sprite file name and a portrait file name.
 */
package unnamed;

public final class TextTriple {

	public String spriteFile;
	public String name;
	public String portraitFile;

	public TextTriple(String name, String spriteFile, String portraitFile) {
		this.name = name;
		this.spriteFile = spriteFile;
		this.portraitFile = portraitFile;
	}
}
