/*
 * Checks a purchase response and, if it confirms the product, adds one subscription to the
 * LibraryModel under the operation's key and persists the model.
 */
package de.fennolia.sportbildplus.library.operation;

import de.fennolia.sportbildplus.OperationException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.model.Subscription;
import de.fennolia.sportbildplus.purchasing.PurchasingService.PurchaseResponse;

import java.util.Collections;
import java.util.Date;

/** Adds a running subscription for a bought product. */
public class Subscribe extends Operation<Void> {
    private final LibraryModel _libraryModel;
    private final String _productId;
    private final PurchaseResponse _purchaseResponse;

    Subscribe(LibraryModel libraryModel, String productId, PurchaseResponse purchaseResponse) {
        super(libraryModel, true);
        _libraryModel = libraryModel;
        _productId = productId;
        _purchaseResponse = purchaseResponse;
    }

    @Override
    protected void doWork() throws Exception {
        // Fails with INVALID_PURCHASE when the response is missing, is not bought or names another
        // product; nothing is added then.
        if (_purchaseResponse == null || !_purchaseResponse.isBought() || !_productId.equals(_purchaseResponse.getProductId())) {
            throw new OperationException(ViewerExceptionCode.INVALID_PURCHASE, "The product " + _productId + " was not bought.");
        }
        // The subscription starts now, with null as its last argument.
        _libraryModel.addSubscriptions(getKey(), Collections.singletonList(new Subscription(_productId, new Date(), null)));
        _libraryModel.persist();
    }
}
