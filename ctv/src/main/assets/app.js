// Stand-in for the bundled web app: calls both bridges the way the page does and shows what comes back.
(function () {
  var tv = window.ISAndroidTVBridge, exo = window.ISExoPlayerBridge;

  function show(id, text) {
    var el = document.getElementById(id);
    el.textContent += text + '\n';
  }

  window.onLifecycle = function (event, data) {
    show('lifecycle', event + (data ? ' ' + data : '') + ' -> ' + tv.getLifecycleState());
  };
  window.onBack = function (type) { show('keys', 'back ' + type); };
  window.onMenu = function (type) { show('keys', 'menu ' + type); };
  window.onPlayer = function (type, json) {
    if (type === 'onProgressUpdate') {
      document.getElementById('player').dataset.progress = json;
      return;
    }
    show('player', type + (json ? ' ' + json : ''));
  };
  document.addEventListener('ISAndroidTVBridge_CONNECTIVITY_ACTION', function () {
    show('network', 'changed: ' + tv.getActiveNetworkInfo());
  });

  show('device', tv.getManufacturer() + ' ' + tv.getModel() + ', Android ' + tv.getOSRelease() + ' (SDK ' + tv.getSDK_INT() + ')');
  show('device', tv.getAppPackageName() + ' ' + tv.getAppVersionName() + ' (' + tv.getAppVersionCode() + ')');
  show('device', 'Widevine: ' + tv.isWidevineSupported() + ', player ' + exo.getVersion());
  show('display', tv.getDisplayMetricsWidth() + 'x' + tv.getDisplayMetricsHeight() + ' @' + tv.getDisplayMetricsDensity()
      + ', mode ' + tv.getDisplayWidth() + 'x' + tv.getDisplayHeight() + ', UHD ' + tv.isUHD() + ', HDR ' + tv.getSupportedHdrTypes());
  show('network', tv.getActiveNetworkInfo());
  window.onAdvertisingId = function (err, info) { show('device', 'advertising id: ' + (err ? err.name : info)); };
  tv.getAdvertisingIdInfo('onAdvertisingId');

  var intent = JSON.parse(tv.getLastIntent());
  show('lifecycle', 'intent ' + JSON.stringify(intent) + ', state ' + tv.getLifecycleState());
  tv.setLifecycleListener('onLifecycle');
  tv.setBackHandler('onBack');
  tv.setMenuHandler('onMenu');
  tv.setWindowBackgroundColor('#203040');

  exo.setListener('onPlayer', true);
  if (intent && intent.data) {
    exo.setViewSizeWithMargins(880, 495, 1000, 60);
    exo.prepare(intent.data, 'application/x-mpegURL');
  } else {
    show('player', 'no stream in the intent');
  }
})();
