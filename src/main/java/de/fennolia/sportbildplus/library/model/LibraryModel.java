/*
 * Holds the library state shared across the app: folios and subscriptions loaded lazily from the
 * database, the server's last-modified date, and the single state-changing operation in progress.
 * The update, signIn, signOut and subscribe actions create an operation through the
 * OperationFactory and start it on the background executor, but only when no state-changing
 * operation is running. The OperationOwner callbacks, registerOperation and operationComplete,
 * track running operations. A state-changing operation receives the current ModificationKey, which
 * the add, remove and set methods require, and the key is replaced when that operation completes.
 * Changes are announced on _changedSignal as PropertyChange lists.
 */
package de.fennolia.sportbildplus.library.model;

import de.fennolia.sportbildplus.auth.AuthenticationProvider;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.library.operation.LibraryUpdate;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.Operation.DoubleStartException;
import de.fennolia.sportbildplus.library.operation.OperationFactory;
import de.fennolia.sportbildplus.library.operation.OperationOwner;
import de.fennolia.sportbildplus.library.operation.SignIn;
import de.fennolia.sportbildplus.library.operation.SignOut;
import de.fennolia.sportbildplus.library.operation.Subscribe;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.model.FolioFactory;
import de.fennolia.sportbildplus.model.PropertyChange;
import de.fennolia.sportbildplus.model.Subscription;
import de.fennolia.sportbildplus.model.Subscription.SubscriptionHashKey;
import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.purchasing.PurchasingService.PurchaseResponse;
import de.fennolia.sportbildplus.signal.Signal;
import de.fennolia.sportbildplus.signal.Signal.Handler;
import de.fennolia.sportbildplus.signal.SignalFactory;
import de.fennolia.sportbildplus.signal.SignalFactory.SignalImpl;
import de.fennolia.sportbildplus.signal.collection.SignalingHashMap;
import de.fennolia.sportbildplus.signal.collection.SignalingMap;
import de.fennolia.sportbildplus.utils.AssetUtils;
import de.fennolia.sportbildplus.utils.ModificationKey;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryModel implements OperationOwner {

  @Inject
  PersistenceManager _persistenceManager;
  @Inject
  OperationFactory _operationFactory;
  @Inject
  BackgroundExecutor _executor;
  @Inject
  SignalFactory _signalFactory;
  @Inject
  FolioFactory _folioFactory;
  @Inject
  AssetUtils _assetUtils;
  @Inject
  SettingsService _settingsService;

  /**
   * Compared by identity in validateKey, so only the holder of this exact instance may modify the
   * model. It is replaced each time the current state-changing operation completes.
   */
  protected ModificationKey _modificationKey = new ModificationKey();
  /**
   * Every registered operation, state-changing or not, keyed by its id. A later operation with the
   * same id replaces the earlier entry.
   */
  protected final SignalingHashMap<String, Operation<?>> _currentOperations = new SignalingHashMap<String, Operation<?>>();
  /**
   * There is at most one at a time, because registerOperation throws when a second state-changing
   * operation arrives. Guarded by this.
   */
  protected Operation<?> _currentStateChangingOperation = null;
  /**
   * Set before the database load runs and never reset, so the load happens at most once even if it
   * fails. The object also serves as the lock for that load.
   */
  private AtomicBoolean _haveLoadedFolios = new AtomicBoolean(false);
  protected AtomicBoolean _haveLoadedSubscriptions = new AtomicBoolean(false);
  final private SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
  final private SignalingHashMap<SubscriptionHashKey, Subscription> _subscriptions = new SignalingHashMap<SubscriptionHashKey, Subscription>();
  private String _serverLastModifiedDate = null;
  /**
   * The subscription with no end date chosen by refreshIsCurrentlySubscribed. While it is set,
   * _subscriptionChangedHandler listens on its changed signal.
   */
  private Subscription _activeSubscription = null;

  /**
   * Runs when a cancelled LibraryUpdate is removed. _signOut checks again for a state-changing
   * operation, so no sign-out starts if another operation has taken the update's place.
   */
  private final Handler<Operation<Void>> _chainedSignOutHandler = new Handler<Operation<Void>>() {
    @Override
    public void onDispatch(Operation<Void> operation) {
      _signOut();
    }
  };

  private final Handler<List<PropertyChange<Subscription>>> _subscriptionChangedHandler = new Handler<List<PropertyChange<Subscription>>>() {
    @Override
    public void onDispatch(List<PropertyChange<Subscription>> propertyChanges) {
      for (PropertyChange<Subscription> propertyChange : propertyChanges) {
        // Only endDate matters, because a null end date is what makes a subscription active. Each
        // endDate change in the list triggers its own refresh.
        if (propertyChange.getPropertyName().equals("endDate")) {
          refreshIsCurrentlySubscribed();
        }
      }
    }
  };

  private final Handler<Boolean> _authenticationChangedHandler = new Handler<Boolean>() {
    @Override
    public void onDispatch(Boolean isAuthenticated) {
      // The old value is taken as the negation of the new one, so the event always reports a flip;
      // for example, true is sent as false to true.
      _changedSignal.dispatch(PropertyChange.createList(LibraryModel.this, "isSignedIn", !isAuthenticated, isAuthenticated));
    }
  };

  private final SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
  final AuthenticationProvider _authenticationProvider;

  @Inject
  public LibraryModel(SignalFactory signalFactory, AuthenticationProvider authenticationProvider) {
    // The signal is created before the handler is registered below, so an authentication change
    // can never dispatch on a null _changedSignal. The handler field itself is initialized before
    // this constructor body runs.
    _changedSignal = signalFactory.createSignal();

    _authenticationProvider = authenticationProvider;
    _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

  }

  public SignalingMap<String, Folio> getFolios() {
    SignalingHashMap<String, Folio> returnMap;
    try {
      returnMap = _getFolios();
    } catch (SQLException e) {
      DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
      // Falls back to the in-memory map, which may be empty or only partly filled.
      returnMap = _folios;
    }

    return returnMap;
  }

  private SignalingHashMap<String, Folio> _getFolios() throws SQLException {
    synchronized(_haveLoadedFolios) {
      // getAndSet claims the load atomically. Callers that arrive during the load block on the
      // flag's monitor until it finishes, then skip it.
      if (!_haveLoadedFolios.getAndSet(true)) {
        synchronized (this) {
          try {
            // A database row is loaded only if it should persist or has an installed version above
            // -1. Any other row is unpersisted instead of being added to the map.
            for (Folio folio : Folio.getDao()) {
              // Clean up any errant folios
              if (folio.shouldPersist() || folio.getInstalledVersion() > -1) {
                _folios.put(folio.getId(), folio);
              } else {
                folio.unpersist();
              }
            }
          } catch (SQLException e) {
            // The error is logged and swallowed, so the flag stays set and the map keeps whatever
            // folios were read before the failure.
            DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
          }
        }
      }
    }

    return _folios;

  }

  public SignalingMap<SubscriptionHashKey, Subscription> getSubscriptions() {
    return _getSubscriptions();
  }

  private SignalingHashMap<SubscriptionHashKey, Subscription> _getSubscriptions() {
    synchronized (_haveLoadedSubscriptions) {
      // As with folios, the flag is claimed before loading, so a failed load is logged and never
      // retried.
      if (!_haveLoadedSubscriptions.getAndSet(true)) {
        try {
          synchronized (this) {
            for (Subscription subscription : Subscription.getDao()) {
              _subscriptions.put(subscription.getHashKey(), subscription);
            }
            refreshIsCurrentlySubscribed(); // Since we're updating the subscriptions collection, we should refresh this value
          }
        } catch (SQLException e) {
          DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
        }
      }
    }

    return _subscriptions;
  }

  public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
    return _changedSignal;
  }

  public void addFolios(ModificationKey modificationKey, List<Folio> folios) {
    // The key is checked before any work, so an invalid key throws without loading or changing
    // anything.
    if (!validateKey(modificationKey)) {
      throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    try {
      // Collecting into a map first means the last folio wins when two share an id, and it lets
      // the whole batch go in with one putAll.
      Map<String, Folio> foliosToAdd = new HashMap<String, Folio>();
      for (Folio folio : folios) {
        foliosToAdd.put(folio.getId(), folio);
      }
      // Called outside synchronized(this), so the lazy load takes the flag's monitor before this,
      // the same order _getFolios uses.
      SignalingHashMap<String, Folio> returnMap = _getFolios();
      synchronized (this) {
        returnMap.putAll(foliosToAdd);
      }
    } catch (SQLException e) {
      DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
    }
  }

  public void removeFolios(ModificationKey modificationKey, List<Folio> folios) {
    // The key is accepted if it matches the model's key or if every folio in the list accepts it.
    // With an empty list only the model's key works, because the loop never runs and keyIsValid
    // stays false.
    boolean keyIsValid = validateKey(modificationKey);
    if (!keyIsValid) {
      // Otherwise every folio has to accept the key
      for (Folio folio : folios) {
        keyIsValid = folio.validateKey(modificationKey);
        if (!keyIsValid) {
          break;
        }
      }
    }

    if (!keyIsValid) {
      throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    try {
      List<String> removeKeys = new ArrayList<String>();
      for (Folio folio : folios) {
        removeKeys.add(folio.getId());
      }
      SignalingHashMap<String, Folio> returnMap = _getFolios();
      synchronized (this) {
        returnMap.removeAll(removeKeys);
      }
    } catch (SQLException e) {
      DpsLog.e(DpsLogCategory.DATABASE, e, "There was a problem accessing the Database");
    }
  }

  public void addSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions) {
    if (!validateKey(modificationKey)) {
      throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    Map<SubscriptionHashKey, Subscription> subscriptionToAdd = new HashMap<SubscriptionHashKey, Subscription>();
    for (Subscription subscription : subscriptions) {
      subscriptionToAdd.put(subscription.getHashKey(), subscription);
    }
    SignalingHashMap<SubscriptionHashKey, Subscription> returnMap = _getSubscriptions();
    synchronized (this) {
      returnMap.putAll(subscriptionToAdd);
      // The active subscription is recomputed under the same lock as the change, so
      // isCurrentlySubscribed reflects the new contents.
      refreshIsCurrentlySubscribed();
    }
  }

  public void removeSubscriptions(ModificationKey modificationKey, List<Subscription> subscriptions) {
    if (!validateKey(modificationKey)) {
      throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    List<SubscriptionHashKey> removeKeys = new ArrayList<Subscription.SubscriptionHashKey>();
    for (Subscription subscription : subscriptions) {
      removeKeys.add(subscription.getHashKey());
    }
    SignalingHashMap<SubscriptionHashKey, Subscription> returnMap = _getSubscriptions();
    synchronized (this) {
      returnMap.removeAll(removeKeys);
      refreshIsCurrentlySubscribed();
    }
  }

  public LibraryUpdate update() {
    // While another state-changing operation is running this returns null and starts nothing. The
    // same guard is used by signIn, _signOut and subscribe.
    Operation<?> currentStateChangingOperation = this.getCurrentStateChangingOperation();
    LibraryUpdate operation = null;
    if (currentStateChangingOperation == null) {
      operation = _operationFactory.createUpdate(this);
      try {
        operation.start(_executor);
      } catch (DoubleStartException e) {
        DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
        // A null result means no update was started, either because another operation blocked it
        // or because start threw.
        operation = null;
      }
    }

    return operation;
  }

  public SignIn signIn(String username, String password) {
    Operation<?> currentStateChangingOperation = this.getCurrentStateChangingOperation();
    SignIn operation = null;
    if (currentStateChangingOperation == null) {
      operation = _operationFactory.createSignIn(username, password, null);
      try {
        operation.start(_executor);
      } catch (DoubleStartException e) {
        DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
        operation = null;
      }
    }

    return operation;
  }

  /**
   * Signs out right away if no state changing operation is active. If a library update
   * is running, it is cancelled and the sign out is started once the update has been removed;
   * in that case null is returned.
   */
  public SignOut signOut() {
    Operation<?> currentStateChangingOperation = this.getCurrentStateChangingOperation();
    SignOut operation = null;
    if (currentStateChangingOperation == null) {
      operation = _signOut();
    } else if (currentStateChangingOperation instanceof LibraryUpdate) {
      LibraryUpdate libraryUpdate = (LibraryUpdate)currentStateChangingOperation;
      // The handler is added before cancel, so it is already in place however soon the update's
      // removal is signalled.
      libraryUpdate.getRemovedSignal().addOnce(_chainedSignOutHandler);
      currentStateChangingOperation.cancel();
    }

    return operation;
  }

  private SignOut _signOut() {
    Operation<?> currentStateChangingOperation = this.getCurrentStateChangingOperation();
    SignOut operation = null;
    if (currentStateChangingOperation == null) {
      operation = _operationFactory.createSignOut();
      try {
        operation.start(_executor);
      } catch (DoubleStartException e) {
        DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
        operation = null;
      }
    }

    return operation;
  }

  public Subscribe subscribe(String productId, PurchaseResponse purchaseResponse) {
    Operation<?> currentStateChangingOperation = this.getCurrentStateChangingOperation();
    Subscribe operation = null;
    if (currentStateChangingOperation == null) {
      operation = _operationFactory.createSubscribe(this, productId, purchaseResponse);
      try {
        operation.start(_executor);
      } catch (DoubleStartException e) {
        // Unlike the other actions, operation is not reset to null here, so the Subscribe is
        // returned even when start throws.
        DpsLog.w(DpsLogCategory.MODEL, e, "Unexpected double start");
      }
    }

    return operation;
  }

  public synchronized boolean validateKey(ModificationKey modificationKey) {
    // This is an identity check, not equals: a key kept after its operation finished no longer
    // matches the regenerated one.
    return modificationKey == _modificationKey;
  }

  public synchronized Operation<?> getCurrentStateChangingOperation() {
    return _currentStateChangingOperation;
  }

  @Override
  public synchronized void registerOperation(Operation<?> operation) {
    List<PropertyChange<LibraryModel>> props = null;
    // Only a state-changing operation receives the key and triggers a change event. Other
    // operations are just tracked in _currentOperations.
    if (operation.isStateChanging()) {
      if (_currentStateChangingOperation != null) {
        throw new IllegalArgumentException("Cannot add a StateChanging " +
                                           "Operation when one already exists");
      }

      _currentStateChangingOperation = operation;
      // The key is handed out only here, and holding it is what lets the operation call the add,
      // remove and set methods.
      operation.provideKey(_modificationKey);
      props = PropertyChange.createList(this,
                                        "currentStateChangingOperation",
                                        null,
                                        _currentStateChangingOperation);
    }

    _currentOperations.put(operation.getId(), operation);

    if (props != null) {
      // Dispatched after the operation is in _currentOperations, so listeners already see it
      // listed. This still runs inside the lock.
      _changedSignal.dispatch(props);
    }

  }

  @Override
  public synchronized void operationComplete(Operation<?> operation) {
    _currentOperations.remove(operation.getId());
    // Compared by identity, so completing any other operation leaves the current one and the key
    // untouched.
    if (_currentStateChangingOperation == operation) {
      _currentStateChangingOperation = null;

      // Regenerate the key
      _modificationKey = new ModificationKey();

      List<PropertyChange<LibraryModel>> props =
      PropertyChange.createList(this,
                                "currentStateChangingOperation",
                                operation,
                                null);
      _changedSignal.dispatch(props);
    }
  }

  public synchronized String getServerLastModifiedDate() {
    return _serverLastModifiedDate;
  }

  public void setServerLastModifiedDate(ModificationKey modificationKey, String serverLastModifiedDate) {
    if (!validateKey(modificationKey)) {
      throw new IllegalArgumentException("You must have the modificationKey in order to modify this item");
    }

    synchronized (this) {
      _serverLastModifiedDate = serverLastModifiedDate;
    }
  }

  public boolean isSignedIn() {
    // Reads the provider each time; no signed-in state is stored in this class.
    return _authenticationProvider.isAuthenticated();
  }

  public boolean isCurrentlySubscribed() {
    // Triggers the lazy load on first use, because _activeSubscription is only computed while
    // subscriptions are loaded or changed.
    if (!_haveLoadedSubscriptions.get()) {
      _getSubscriptions();  // This will loadup the isSubscribed Value
    }

    return _activeSubscription != null;
  }

  private void refreshIsCurrentlySubscribed() {
    // _getSubscriptions loads the subscriptions from the db if they
    // haven't been loaded yet. That load calls this method again, but
    // the loaded flag is already set then, so it doesn't load twice.
    SignalingHashMap<SubscriptionHashKey, Subscription> subscriptions = _getSubscriptions();

    boolean changed = false;
    boolean retval = false;
    synchronized (this) {
      // The first subscription without an end date wins, and HashMap iteration order decides which
      // one when several qualify. Example: with A (end date set) and B (none), B becomes active
      // and its signal gets the handler.
      for (Subscription subscription : subscriptions.values()) {
        if (subscription.getEndDate() == null) {
          if (_activeSubscription != subscription) {
            // The old subscription's handler is removed before switching, so later end-date
            // changes on it no longer trigger refreshes.
            if (_activeSubscription != null) {
              _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
            }
            changed = true;
            _activeSubscription = subscription;
            _activeSubscription.getChangedSignal().add(_subscriptionChangedHandler);
          }
          retval = true;
          break;
        }
      }
      // Runs when no subscription is open-ended. Example: if A's endDate changes from null to a
      // date, the handler refreshes, nothing matches, A is dropped and the event reports true to
      // false.
      if (!retval && _activeSubscription != null) {
        _activeSubscription.getChangedSignal().remove(_subscriptionChangedHandler);
        _activeSubscription = null;
        changed = true;
      }
    }

    // Dispatched outside the lock. The old value is written as the negation of the new one.
    if (changed) {
      _changedSignal.dispatch(PropertyChange.createList(this, "isCurrentlySubscribed", !retval, retval));
    }
  }

  public void persist() {
    try {
      // Both collections load lazily here if they have not been loaded yet. Subscriptions are
      // saved before folios, and an SQLException stops the loops, leaving the remaining items
      // unsaved and the error only logged.
      for (Subscription subscription : _getSubscriptions().values()) {
        subscription.persist();
      }

      for (Folio folio : _getFolios().values()) {
        folio.persist();
      }
    } catch (SQLException e) {
      DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist LibraryModel state to database");
    }

  }

}
