/*
 * Groups one master account with a list of sub-accounts. Both stay null until their setters run,
 * and the getter hands back the stored list itself, so changes made through it alter this holder.
 */
package it.mediaset.infinity.data.model;

import java.util.ArrayList;

/**
 * Contiene il masterAccount e la lista di subAccount.
 */
public class NavSubAccountObj {
    private GenericAccount mMasterAccount;
    private ArrayList<GenericAccount> mSubAccountList;

    public GenericAccount getMasterAccount() {
        return mMasterAccount;
    }

    public void setMasterAccount(GenericAccount masterAccount) {
        mMasterAccount = masterAccount;
    }

    public ArrayList<GenericAccount> getSubAccountList() {
        return mSubAccountList;
    }

    public void setSubAccountList(ArrayList<GenericAccount> subAccountList) {
        mSubAccountList = subAccountList;
    }
}
