/*
 * Holds one int constant, review_order_menu, assigned in the static block.
 */
package payment.sdk.resources;

public final class MenuIds {
    
    public static final int review_order_menu;
    
    static {
        review_order_menu = 2131623937;
    }
}
