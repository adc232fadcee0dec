/* 同步讲义页面脚本，由 HtmlCwPlayActivity 注入讲义页面；webviewModel 是应用提供的接口 */
function initPlay() {
    if (window.webviewModel) {
        webviewModel.initPlay();
    }
}

/* 高亮当前讲到的节点 */
function setAct(id) {
    var e = document.getElementById(id);
    if (e) {
        e.className = (e.className + ' act').replace(/^\s+/, '');
    }
}

function unSetAct(id) {
    var e = document.getElementById(id);
    if (e) {
        e.className = e.className.replace(/\s*\bact\b/g, '');
    }
}

/* 滚动到节点，sel 形如 #id */
function setScroll(sel) {
    var e = sel.charAt(0) == '#' ? document.getElementById(sel.substring(1)) : document.querySelector(sel);
    if (e) {
        e.scrollIntoView();
    }
}

/* 取出页面中 knowid 为 id 的测验，交给应用弹出测验框 */
function getquestion2(id) {
    var list = document.querySelectorAll('[knowid]');
    for (var i = 0; i < list.length; i++) {
        if (list[i].getAttribute('knowid') == id) {
            webviewModel.getQuestion('<div knowid="' + id + '">' + list[i].innerHTML + '</div>');
            return;
        }
    }
}
