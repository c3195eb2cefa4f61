package app.account.utils;

import android.content.Context;

import app.data.AppData;
import app.model.OperatorItem;

/**
 * Turns the operator label a spinner shows into the operator's code, looked up in
 * AppData.operators. A label that no operator carries comes back as it was.
 */
public class RechargeHelper {

    public RechargeHelper(Context context) {
    }

    public static String getOperatorCode(Context context, String label, String type) {
        if (AppData.operators != null) {
            for (OperatorItem operator : AppData.operators) {
                if (operator.getName().equals(label) && operator.getType().equals(type)) {
                    return operator.getCode();
                }
            }
        }
        return label;
    }

    public static String getOperatorCode(Context context, String label) {
        if (AppData.operators != null) {
            for (OperatorItem operator : AppData.operators) {
                if (operator.getName().equals(label)) {
                    return operator.getCode();
                }
            }
        }
        return label;
    }
}
