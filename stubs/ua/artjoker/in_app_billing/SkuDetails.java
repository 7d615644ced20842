// Stand-in for the maker's in-app billing library, which no registry serves: the store's
// description of one product. Only code in this package can make one.
package ua.artjoker.in_app_billing;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;
    private final String currency;
    private final String title;
    private final String description;

    SkuDetails(String sku, String type, String price, String currency, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.currency = currency;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
