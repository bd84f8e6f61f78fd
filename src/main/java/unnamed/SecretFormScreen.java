/*
 * Drives a two-level settings page. The constructor lists the setting kinds. Picking a kind
 * records its request path and starts a background list load. Picking an item either toggles it
 * through updateUserSetting or, for items with params, starts building a bind form. Each helper
 * thread receives this screen itself, and each thread start is preceded by
 * OnlineGameService.setLoading. parseRooms and bindAccount are the static network calls behind
 * these steps.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * 分享设置（状态 10）：user_install_list 列出设置的种类（loadState 0）；选中一种后列出它的各项（RequestListBuilder，
 * loadState 1），每项 允许/拒绝 → update_userCfg；要先绑定账号的项（带参数）在允许时换成绑定表单（LoginFormBuilder）
 */
public final class SecretFormScreen extends MenuPanel {
    /** 种类或设置项的列表 */
    public ScrollList listView;
    /** 绑定表单 */
    public ScrollList view;
    /** 列表下的状态栏：换列表时有就藏起来（这一页没有建它） */
    public BaseComponent statusBar;
    /** 绑定表单的参数（ServerInfo） */
    public Vector formFields;
    /** 种类或设置项（RoomInfo） */
    public Vector rooms;
    /** 选中种类的请求地址 */
    public String url;
    public TextPanel itemPanel;
    public int margin;
    public TextItem nameField;
    public TextItem passwordField;
    public Button submitButton;
    public Button extraButton;
    public int loadState;
    /** 绑定成功 */
    public boolean bound;
    /** 绑定的请求地址（设置项的 action）、密码、来源 */
    public String bindUrl;
    public String password;
    public String source;

    public SecretFormScreen() {
        this.title = "分享设置";
        this.layoutMode = 2;
        this.margin = this.innerY;
        this.font = Utils.font;
        // buildMenu creates listView, so it must run before the list is added as a widget.
        this.buildMenu();
        this.addWidget(this.listView);
        this.listView.scrollToTop();
    }

    /** 设置的种类 */
    public final void buildMenu() {
        // rooms and the list rows share indices, so listView.selectedIndex in onEvent maps
        // straight back to a RoomInfo.
        this.rooms = OnlineGameService.getSettingList();
        this.listView = new ScrollList();
        this.listView.fullRowSelect = false;
        this.listView.itemSpacing = 6;
        this.listView.paddingTop = 6;
        this.listView.setBounds(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
        for (int i = 0; i < this.rooms.size(); ++i) {
            RoomInfo kind = (RoomInfo) this.rooms.elementAt(i);
            this.listView.addStyledLabel(kind.name, 0).itemWidth = this.listView.innerWidth;
        }
    }

    /** 重新列出选中种类的设置项 */
    public final void launchTask() {
        OnlineGameService.setLoading();
        new RequestListBuilder(this).start();
    }

    public final void update() {
        super.update();
        // The bind form takes priority: only one list is updated per frame, and the item list is
        // not updated while the form has its selection shown.
        if (this.view != null && this.view.showSelection) {
            this.view.update();
        } else if (this.listView != null && this.listView.showSelection) {
            this.listView.update();
        }
    }

    public final void onEvent(Object source, int action) {
        // The base class sees every event first; the branches below act only on this page's own
        // two lists.
        super.onEvent(source, action);
        if (source == this.listView) {
            RoomInfo room = (RoomInfo) this.rooms.elementAt(this.listView.selectedIndex);
            // loadState 0 means kinds are listed: choosing one only records its path and loads its
            // items.
            if (this.loadState == 0) {
                this.url = room.requestPath;
                this.launchTask();
            } else if (room.configValue.equals("1")) {
                OnlineGameService.updateUserSetting(room.configId, "0");
                this.launchTask();
            } else if (room.params != null) {
                this.formFields = room.params;
                this.bindUrl = room.action;
                OnlineGameService.setLoading();
                new LoginFormBuilder(this).start();
            } else {
                // A plain off item is switched on and the list reloaded.
                OnlineGameService.updateUserSetting(room.configId, "1");
                this.launchTask();
            }
        } else if (source == this.view) {
            EditableText item = this.view.getSelectedItem();
            // The two text rows open the shared input form, each with its own mode, so the entered
            // text goes to the matching field.
            if (item == this.nameField) {
                OnlineGameService.getInputForm().setMode((byte) 92);
            } else if (item == this.passwordField) {
                OnlineGameService.getInputForm().setMode((byte) 93);
            } else if (item == this.submitButton) {
                OnlineGameService.setLoading();
                new ValidationThread(this).start();
            } else if (item == this.extraButton) {
                // The extra button reloads the item list for the selected kind.
                this.launchTask();
            }
        }
    }

    public final void onBack() {
        // From the item level, back reloads the kind level in a thread. From the kind level, it
        // sets pendingState 0 to return to the service's main page.
        if (this.loadState == 1) {
            OnlineGameService.setLoading();
            new PageRefreshThread(this).start();
        } else {
            OnlineGameService.instance.pendingState = 0;
        }
    }

    /** 选中种类的设置项（synInstall） */
    public static Vector parseRooms(String url) {
        try {
            // The raw response is logged as UTF-8 text before parsing; the logging only prints in
            // debug mode.
            byte[] data = OnlineGameService.fetchBytes(url);
            Utils.log(new StringBuffer("synInstallList").append(new String(data, "UTF-8")).toString());
            return OnlineGameService.parseList(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any fetch or parse failure yields an empty Vector rather than null, so callers can
            // iterate without a null check.
            return new Vector();
        }
    }

    /** 绑定账号：帐号、密码和来源交给 action 地址，成功时为 true */
    public static boolean bindAccount(String action, String name, String password, String source) {
        try {
            // The body joins name, password and source as key=value pairs separated by &, with the
            // values appended as given.
            byte[] data = OnlineGameService.fetchWithRetry(action, new StringBuffer("name=").append(name).append("&password=").append(password).append("&source=").append(source).toString());
            String response = new String(data, "UTF-8");
            Utils.log(new StringBuffer("bindAccount ").append(response).toString());
            // The raw response is shown to the user whether or not the bind succeeded.
            OnlineGameService.showMessage(response);
            // Success means the extracted status equals "0"; any exception returns false.
            return OnlineGameService.extractStatus(response).equals("0");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
