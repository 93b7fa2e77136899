/*
 * Stores subscriptions in the subscription table. The id is built from the product id and the
 * start timestamp, so the same product with two different starts gives two rows.
 * SubscriptionHashKey wraps that id as a map key with value equality. Rows are read and written
 * through the DAO that the injected persistence manager hands out.
 */
package de.fennolia.sportbildplus.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * A subscription to a product; it runs while it has no end date.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription {
    /**
     * This is static and injected; getDao dereferences it.
     */
    @Inject
    static PersistenceManager _persistenceManager;

    @DatabaseField(id = true, columnName = "id")
    private String _id;
    @DatabaseField(columnName = "productId")
    private String _productId;
    @DatabaseField(columnName = "startDate")
    private Date _startDate;
    @DatabaseField(columnName = "endDate")
    private Date _endDate;

    private final SignalImpl<List<PropertyChange<Subscription>>> _changedSignal = new SignalImpl<List<PropertyChange<Subscription>>>();

    /**
     * ORMLite uses this no-argument constructor to build instances when it reads rows.
     */
    Subscription() {
    }

    public Subscription(String productId, Date startDate, Date endDate) {
        _productId = productId;
        _startDate = startDate;
        _endDate = endDate;
        // Product p starting at epoch millisecond 1000 gets the id p@1000. The end date is not
        // part of the id, and a null start date throws a NullPointerException here.
        _id = productId + "@" + startDate.getTime();
    }

    public static Dao<Subscription, String> getDao() throws SQLException {
        return _persistenceManager.getDao(Subscription.class);
    }

    public SubscriptionHashKey getHashKey() {
        // Builds a new key on each call. Keys from two calls are equal and hash alike because they
        // wrap the same id string.
        return new SubscriptionHashKey(_id);
    }

    public String getProductId() {
        return _productId;
    }

    public Date getEndDate() {
        return _endDate;
    }

    public Signal<List<PropertyChange<Subscription>>> getChangedSignal() {
        return _changedSignal;
    }

    public void persist() throws SQLException {
        // Matches by id, so saving a subscription with an already stored product and start
        // overwrites the stored end date.
        getDao().createOrUpdate(this);
    }

    /** Identifies a subscription by its product and start; equal by value. */
    public static class SubscriptionHashKey {
        private final String _key;

        SubscriptionHashKey(String key) {
            _key = key;
        }

        @Override
        public boolean equals(Object other) {
            // Compares the wrapped id strings, not object identity, so keys from two loaded copies
            // of one row are equal.
            return other instanceof SubscriptionHashKey && ((SubscriptionHashKey) other)._key.equals(_key);
        }

        @Override
        public int hashCode() {
            return _key.hashCode();
        }
    }
}
