/*
 * Saves and lists Address rows through the handle BaseManager provides, using one lazily created
 * instance.
 */
package com.galnevan.library.data.dao;

import com.galnevan.library.base.BaseManager;
import com.galnevan.library.data.bean.Address;

import java.util.List;

public class AddressManager extends BaseManager {
    private static AddressManager manager;

    private AddressManager() {
        super(Address.class);
    }

    public static AddressManager getIns() {
        if (manager == null) {
            manager = new AddressManager();
        }
        return manager;
    }

    public void saveList(List<Address> list) {
        // Nulls the key on every Address before the batch save; the loop changes the caller's own
        // objects.
        for (Address address : list) address.setKey(null);
        getManager().single().save(list);
    }

    public void saveAdress(Address address) {
        getManager().single().save(address);
    }

    public List<Address> findAll() {
        // Returns every stored Address with no filter or ordering.
        return getManager().query(Address.class);
    }
}
