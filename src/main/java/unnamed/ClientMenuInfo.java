/*
 * Plain mutable record of one client menu entry; promptDialog starts as "0" until set otherwise.
 */
package unnamed;

import java.util.Vector;

/**
 * user_install_list 里服务器下发的客户端菜单（clientMenu），只留下要弹出提示的
 */
public final class ClientMenuInfo {
    public String menuName;
    public String action;
    /** "1" = 要弹出提示 */
    public String promptDialog = "0";
    /** 参数（ServerInfo） */
    public Vector params;
}
