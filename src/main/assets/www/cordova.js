// JS side of the hybrid page bridge: cordova.exec(success, fail, service, action, args) calls the
// native _cordovaNative.exec; answers come back through cordova.callbackFromNative.
var cordova = (function () {
    var callbacks = {};
    var seed = 0;
    return {
        exec: function (success, fail, service, action, args) {
            var id = service + (++seed);
            callbacks[id] = {success: success, fail: fail};
            _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, ok, status, args, keep) {
            var cb = callbacks[id];
            if (!cb) {
                return;
            }
            var fn = ok ? cb.success : cb.fail;
            if (fn) {
                fn.apply(null, args);
            }
            if (!keep) {
                delete callbacks[id];
            }
        }
    };
})();
