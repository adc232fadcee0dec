/*
 * 试卷页面（手机）：页面中的每道题恢复已答的答案，作答时交给客户端（__ExamIns）保存；
 * 查看试卷时只读，并显示正确答案和解析。需要 jQuery。
 */
function __questionOf(el) {
    return $(el).closest('[id^="q_"]');
}

function __answerOf($q) {
    var $text = $q.find('textarea');
    if ($text.length) return $text.val();
    var values = [];
    $q.find('input:checked').each(function () { values.push(this.value); });
    return values.sort().join('');
}

function __save($q) {
    __ExamIns.SaveItem($q.attr('id').substring(2), String($q.attr('data-psqid') || 0), __answerOf($q));
}

function __Exam_PaperInit() {
    var enter = __ExamIns.isEnterExam();
    $('[id^="q_"]').each(function () {
        var $q = $(this);
        if ($q.hasClass('ui-question-4')) return; // 复杂题只有题干，小题单独作答
        var id = $q.attr('id').substring(2);
        var saved = __ExamIns.getUserAnswer(id);
        if (saved) {
            var answer = JSON.parse(saved).answer;
            $q.find('textarea').val(answer);
            $q.find('input').each(function () { this.checked = answer.indexOf(this.value) >= 0; });
        }
        if (enter) {
            $q.find('input').change(function () { __save($q); });
            $q.find('textarea').blur(function () { __save($q); })
                .focus(function () { __ExamIns.setTop(Math.round($(this).offset().top)); });
        } else {
            $q.find('input, textarea').attr('disabled', 'disabled');
            var right = __ExamIns.getQuestionAnswer(id);
            if (right && __ExamIns.isAllowSeeAnswer()) {
                right = JSON.parse(right);
                $q.append('<div class="ui-question-answer">正确答案：' + $('<span>').text(right.answer).html() + '</div>');
                if (right.hint) $q.append('<div class="ui-question-hint">解析：' + $('<span>').text(right.hint).html() + '</div>');
            }
        }
    });
    $('a[href$=".mp3"], a[href$=".m4a"]').click(function (e) {
        e.preventDefault();
        __ExamIns.playExamAudio($(this).attr('href'));
    });
    $('.ui-attach-file').click(function () {
        __ExamIns.downloadAttachFile($(this).attr('data-url'), $(this).attr('data-name'));
    });
    $('.ui-attach-image').click(function () {
        var $q = __questionOf(this);
        __ExamIns.viewAttachImage(this.src, $q.length ? $q.attr('id').substring(2) : '');
    });
}

/* 客户端离开文本题前调用：失去焦点，触发保存 */
function lose_focus() {
    $('textarea').blur();
}

function __OnKeybordHidden() {
    window.scrollTo(0, 0);
}

function __ShowQuestionById(id) {
    var $q = $('#q_' + id);
    if ($q.length) window.scrollTo(0, $q.offset().top);
}

/* 客户端删除附件图片后调用 */
function __uploadedCallBack(id) {
    $('#q_' + id + ' .ui-attach-uploaded').remove();
}
