/* 替代讲义引用的 jquery.js：本应用的讲义脚本（comm.js）不用 jQuery，只给出按选择器取节点 */
window.$ = window.jQuery = function (sel) {
    return document.querySelectorAll(sel);
};
