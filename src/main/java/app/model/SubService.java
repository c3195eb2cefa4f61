/*
 * Plain holder for one plan entry, with five string fields filled by PlanFetcher from one
 * sub_services JSON element; each getter returns the stored value, null if never set.
 */
package app.model;

public class SubService {

    public String name;
    /**
     * Filled from the sub_product JSON field.
     */
    public String subProduct;
    public String description;
    /**
     * Filled from the package_key JSON field.
     */
    public String packageKey;
    public String amount;

    public String getAmount() {
        return amount;
    }

    public String getDescription() {

        return description;
    }

    public String getName() {
        return name;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public String getSubProduct() {
        return subProduct;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public void setSubProduct(String subProduct) {
        this.subProduct = subProduct;
    }

    // The parent name is accepted but not stored.
    public void setParentName(String parent_name) {
    }
}
