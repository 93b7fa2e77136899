/*
 * Tells Dagger how to create and fill a FolioActivity. attach looks up one binding per injected
 * field, plus one for the members of the DpsActivity superclass, and getDependencies reports all
 * of them as member-injection dependencies. injectMembers copies each binding's value into the
 * matching field and then hands the object to the superclass binding. get builds an instance with
 * the no-argument constructor and then injects it, so attach must have run before get or
 * injectMembers is called.
 */
package de.fennolia.sportbildplus.folioview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fennolia.sportbildplus.content.ContentFactory;
import de.fennolia.sportbildplus.content.MediaPlaybackManager;
import de.fennolia.sportbildplus.content.RendererFactory;
import de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader;
import de.fennolia.sportbildplus.folioview.controller.NavigationController;
import de.fennolia.sportbildplus.folioview.controller.ViewControllerFactory;
import de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureDetector;
import de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureListener;
import de.fennolia.sportbildplus.folioview.model.FolioViewModel;
import de.fennolia.sportbildplus.image.BitmapFactory;
import de.fennolia.sportbildplus.image.BitmapPool;
import de.fennolia.sportbildplus.library.model.LibraryModel;
import de.fennolia.sportbildplus.library.operation.OperationFactory;
import de.fennolia.sportbildplus.pdf.PdfManager;
import de.fennolia.sportbildplus.persistence.PersistenceManager;
import de.fennolia.sportbildplus.utils.DeviceUtils;
import de.fennolia.sportbildplus.utils.DpsActivity;
import de.fennolia.sportbildplus.utils.StorageUtils;
import de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code FolioActivity}.
 * Use this if you cannot use constructor injection.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements Provider<FolioActivity>, MembersInjector<FolioActivity> {
  /**
   * Each field holds the linked binding for the same-named field of FolioActivity. They stay null
   * until attach runs, and injectMembers dereferences them without checks.
   */
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<NavigationController> _navigationController;
  private Binding<ContentFactory> _contentFactory;
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<LibraryModel> _libraryModel;
  private Binding<OperationFactory> _operationFactory;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _viewModel;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<PdfManager> _pdfManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FolioViewGestureDetector> _gestureDetector;
  private Binding<FolioViewGestureListener> _gestureListener;
  /**
   * Binding for the members of DpsActivity, used to fill the superclass's own injected fields
   * after this class's fields.
   */
  private Binding<DpsActivity> supertype;

  /**
   * The first key identifies FolioActivity for provision, and the second, with the members/
   * prefix, identifies it for member injection only. false marks the binding as not a singleton,
   * so each get call yields a new object. The class argument is what linking errors name as the
   * requester.
   */
  public FolioActivity$$InjectAdapter() {
    super("de.fennolia.sportbildplus.folioview.FolioActivity", "members/de.fennolia.sportbildplus.folioview.FolioActivity", false, FolioActivity.class);
  }

  /**
   * Looks up each dependency by its fully qualified type name and names FolioActivity as the
   * requester. The unchecked casts are needed because the linker returns wildcard-typed bindings.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.DeviceUtils", FolioActivity.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("de.fennolia.sportbildplus.folioview.controller.NavigationController", FolioActivity.class);
    _contentFactory = (Binding<ContentFactory>) linker.requestBinding("de.fennolia.sportbildplus.content.ContentFactory", FolioActivity.class);
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("de.fennolia.sportbildplus.foliomodel.parser.FolioXmlReader", FolioActivity.class);
    _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("de.fennolia.sportbildplus.folioview.controller.ViewControllerFactory", FolioActivity.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("de.fennolia.sportbildplus.library.model.LibraryModel", FolioActivity.class);
    _operationFactory = (Binding<OperationFactory>) linker.requestBinding("de.fennolia.sportbildplus.library.operation.OperationFactory", FolioActivity.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.fennolia.sportbildplus.utils.concurrent.BackgroundExecutor", FolioActivity.class);
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("de.fennolia.sportbildplus.folioview.model.FolioViewModel", FolioActivity.class);
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("de.fennolia.sportbildplus.content.RendererFactory", FolioActivity.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("de.fennolia.sportbildplus.image.BitmapFactory", FolioActivity.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("de.fennolia.sportbildplus.image.BitmapPool", FolioActivity.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("de.fennolia.sportbildplus.pdf.PdfManager", FolioActivity.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("de.fennolia.sportbildplus.content.MediaPlaybackManager", FolioActivity.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("de.fennolia.sportbildplus.persistence.PersistenceManager", FolioActivity.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.concurrent.ThreadUtils", FolioActivity.class);
    _storageUtils = (Binding<StorageUtils>) linker.requestBinding("de.fennolia.sportbildplus.utils.StorageUtils", FolioActivity.class);
    _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
    _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("de.fennolia.sportbildplus.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
    // Requests the superclass's members-only binding with Dagger's mustHaveInjections flag false
    // and library flag true, so linking does not fail if DpsActivity declares no injected fields.
    supertype = (Binding<DpsActivity>) linker.requestBinding("members/de.fennolia.sportbildplus.utils.DpsActivity", FolioActivity.class, false, true);
  }

  /**
   * The class has no constructor arguments, so getBindings stays empty. All twenty bindings, the
   * superclass one included, go into the member-injection set that Dagger uses to check that the
   * graph is complete.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_navigationController);
    injectMembersBindings.add(_contentFactory);
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_operationFactory);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_gestureDetector);
    injectMembersBindings.add(_gestureListener);
    injectMembersBindings.add(supertype);
  }

  /**
   * Builds a fresh activity on every call because the binding is not a singleton, then fills its
   * members before returning it.
   */
  @Override public FolioActivity get() {
    FolioActivity result = new FolioActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Assigns the fields directly; this works because FolioActivity's injected fields have package
   * access and both classes share a package. Whether each get returns a new or a shared value is
   * decided by that dependency's own binding.
   */
  @Override public void injectMembers(FolioActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._navigationController = _navigationController.get();
    object._contentFactory = _contentFactory.get();
    object._folioXmlReader = _folioXmlReader.get();
    object._controllerFactory = _controllerFactory.get();
    object._libraryModel = _libraryModel.get();
    object._operationFactory = _operationFactory.get();
    object._executor = _executor.get();
    object._viewModel = _viewModel.get();
    object._rendererFactory = _rendererFactory.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._bitmapPool = _bitmapPool.get();
    object._pdfManager = _pdfManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    object._persistenceManager = _persistenceManager.get();
    object._threadUtils = _threadUtils.get();
    object._storageUtils = _storageUtils.get();
    object._gestureDetector = _gestureDetector.get();
    object._gestureListener = _gestureListener.get();
    // Runs last, so DpsActivity's injected fields are set only after every subclass field.
    supertype.injectMembers(object);
  }
}
