/* 替代讲义引用的 framework_quiz.js：测验由 comm.js 的 getquestion2 与 tw_model.html 完成 */
