/*
 * Bridges a WebView to seven JavaScript-facing services for the reading view. Each injected
 * service is registered in the inherited _services map under the name it reports, and the two
 * overrides supply the event type names for the ready and actions events.
 */
package de.fennolia.sportbildplus.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator
{
  @Inject ReadingApi _readingApi;
  @Inject TransactionApi _transactionApi;
  @Inject DialogApi _dialogApi;
  @Inject DeviceApi _deviceApi;
  @Inject ConfigurationApi _configurationApi;
  @Inject AnalyticsApi _analyticsApi;
  @Inject FolioDataApi _folioDataApi;

  public ReadingApiMediator(WebView webView)
  {
    super(webView);
    // Each service goes in under its own getName value, and the registration reads the injected
    // fields after super(webView) has returned.
    _services.put(_readingApi.getName(), _readingApi);
    _services.put(_transactionApi.getName(), _transactionApi);
    _services.put(_dialogApi.getName(), _dialogApi);
    _services.put(_deviceApi.getName(), _deviceApi);
    _services.put(_configurationApi.getName(), _configurationApi);
    _services.put(_analyticsApi.getName(), _analyticsApi);
    _services.put(_folioDataApi.getName(), _folioDataApi);

  }

  @Override
  protected String getJsApiReadyEventType()
  {
    return "ReadingAPIReady";
  }

  @Override
  protected String getJsApiActionsEventType()
  {
    return "ReadingAPIActions";
  }



}
