// Stand-in for cordova.js (Apache Cordova 3, not served): cordova.exec over the web view's
// _cordovaNative bridge; the native side answers through cordova.callbackFromNative.
(function () {
    var callbacks = {};
    var nextId = 0;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var callbackId = service + (nextId++);
            callbacks[callbackId] = success;
            _cordovaNative.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, message) {
            var success = callbacks[callbackId];
            delete callbacks[callbackId];
            if (success) {
                success(message);
            }
        }
    };
    document.addEventListener('DOMContentLoaded', function () {
        document.dispatchEvent(new Event('deviceready'));
    });
})();
