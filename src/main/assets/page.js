// Shared by the record pages: shows what the app hands over the bridge, and buttons call the app.
function bridgeReady(fn) {
    if (window.WebViewJavascriptBridge) {
        fn(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function () { fn(window.WebViewJavascriptBridge); });
    }
}
function render(el, v) {
    if (v && typeof v === 'object') {
        var ul = document.createElement('ul');
        for (var k in v) {
            var li = document.createElement('li');
            if (v[k] && typeof v[k] === 'object') {
                li.textContent = k + ':';
                render(li, v[k]);
            } else {
                li.textContent = k + ': ' + v[k];
            }
            ul.appendChild(li);
        }
        el.appendChild(ul);
    } else {
        el.appendChild(document.createTextNode(String(v)));
    }
}
function show(id, data) {
    var el = document.getElementById(id);
    var v;
    try { v = JSON.parse(data); } catch (e) { v = data; }
    el.innerHTML = '';
    render(el, v);
}
// Each name is a section of the page that the app fills by calling the handler of that name.
function page(names) {
    bridgeReady(function (b) {
        names.forEach(function (n) {
            b.registerHandler(n, function (data, reply) { show(n, data); reply('ok'); });
        });
    });
}
function call(name) {
    bridgeReady(function (b) { b.callHandler(name, '', function () {}); });
}
