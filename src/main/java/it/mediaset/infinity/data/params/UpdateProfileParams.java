/*
 * Holds three strings given once to the constructor. There are no setters, so the values cannot
 * change through this class.
 */
package it.mediaset.infinity.data.params;

public class UpdateProfileParams {

    private String mParentalControlPin;
    private String mRememberPin;
    private String mRememberPurchasePin;

    /**
     * The arguments are stored in order as parental control pin, remember pin and remember
     * purchase pin; null is accepted for any of them.
     */
    public UpdateProfileParams(String parentalControlPin, String rememberPin, String rememberPurchasePin) {
        this.mParentalControlPin = parentalControlPin;
        this.mRememberPin = rememberPin;
        this.mRememberPurchasePin = rememberPurchasePin;
    }

    public String getParentalControlPin() {
        return this.mParentalControlPin;
    }

    public String getRememberPin() {
        return this.mRememberPin;
    }

    public String getRememberPurchasePin() {
        return this.mRememberPurchasePin;
    }
}
