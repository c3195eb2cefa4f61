package app.data;

import java.util.List;

import app.model.MenuItem;
import app.model.NoticeItem;
import app.model.OperatorItem;
import app.model.SubService;
import app.model.TransactionItem;

/**
 * Lists shared between the responders that fill them and the screens that show them.
 */
public class AppData {
    public static List<NoticeItem> notices;
    public static List<TransactionItem> transactions;
    public static List<OperatorItem> operators;
    public static List<SubService> planList;
    public static List<MenuItem> menuList, menuItemsList, menuItems;
}
