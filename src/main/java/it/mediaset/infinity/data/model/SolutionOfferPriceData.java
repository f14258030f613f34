/*
 * Plain holder of the prices for one offer id: base and discounted item prices, base and
 * discounted recurring prices, plus currency and a category description. It does no arithmetic and
 * no validation.
 */
package it.mediaset.infinity.data.model;

public class SolutionOfferPriceData {

   /**
    * Same field name as SolutionOfferData.so_id.
    */
   private String so_id;
   /**
    * Amounts are doubles, so decimal values such as 0.1 are not exact; this class does no rounding
    * or formatting.
    */
   private double itemPrice;
   private double discountedPrice;
   private double itemRecurringPrice;
   private double discountedRecurringPrice;
   /**
    * Free text, not checked against the amounts; unset values stay null, and unset prices stay
    * 0.0.
    */
   private String currency;
   private String priceCategoryDescription;

    public String getSo_id() {
        return so_id;
    }

    public void setSo_id(String so_id) {
        this.so_id = so_id;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public double getItemRecurringPrice() {
        return itemRecurringPrice;
    }

    public void setItemRecurringPrice(double itemRecurringPrice) {
        this.itemRecurringPrice = itemRecurringPrice;
    }

    public double getDiscountedRecurringPrice() {
        return discountedRecurringPrice;
    }

    public void setDiscountedRecurringPrice(double discountedRecurringPrice) {
        this.discountedRecurringPrice = discountedRecurringPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPriceCategoryDescription() {
        return priceCategoryDescription;
    }

    public void setPriceCategoryDescription(String priceCategoryDescription) {
        this.priceCategoryDescription = priceCategoryDescription;
    }
}
