package app.model;

/**
 * One operator the backend offers: its label, code, service type, whether it is enabled ("true" or
 * "false") and the opcode its number series maps to.
 */
public class OperatorItem {

    public String name;
    public String code;
    public String type;
    public String enabled;
    public String opcode;

    public OperatorItem(String name, String code, String type, String enabled, String opcode) {
        this.name = name;
        this.code = code;
        this.type = type;
        this.enabled = enabled;
        this.opcode = opcode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getOpcode() {
        return opcode;
    }
}
