// Shared by the timeline tip pages: the app fills them through the functions below, and the
// buttons answer through window.mobileApp.
function text(id, value) { var el = document.getElementById(id); if (el && value != null) el.textContent = value; }
function changeInfo(a, b) {
    var head = document.getElementById('head');
    if (b === undefined) { if (head && a) head.src = a; } else { text('name', a); if (head && b) head.src = b; }
}
function getNoRemind(checked) { var c = document.getElementById('noRemind'); if (c) c.checked = !!checked; }
function setNoRemind(c) { window.mobileApp.setNoRemind(JSON.stringify({noRemind: c.checked})); }
function getUserName(master, latin) { text('master', master); text('latin', latin); }
function go() { window.mobileApp.closeWebview('{}'); }
