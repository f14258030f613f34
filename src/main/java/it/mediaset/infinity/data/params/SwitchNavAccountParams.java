/*
 * Holds one package-visible account id string, null until set.
 */
package it.mediaset.infinity.data.params;

public class SwitchNavAccountParams {
     String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
