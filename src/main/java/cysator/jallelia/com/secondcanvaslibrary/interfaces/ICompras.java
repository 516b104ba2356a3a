package cysator.jallelia.com.secondcanvaslibrary.interfaces;

/**
 * Result of setting up the store's in-app billing.
 */
public interface ICompras {
    void dealWithIabSetupSuccess();
    void dealWithIabSetupFailure();
}
