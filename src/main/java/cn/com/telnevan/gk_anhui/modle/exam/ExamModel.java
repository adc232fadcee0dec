/*
 * Drives the exam flow through OkGo callbacks rather than Observables: fetching an exam's request
 * info, reading a paper, submitting it and fetching the finished record, plus string and file
 * downloads. Each method reports through a LoadObjectListener whose onFail receives different
 * extra arguments depending on the step: a message, a string resource, a flag or an object.
 * loadNewExamPaper shares the IS_OPEN_EXAM_END field with its own callbacks so that a second start
 * cannot overlap the first. finishExam chains two requests and starts the second only after the
 * submit succeeds.
 */
package cn.com.telnevan.gk_anhui.modle.exam;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.base.BaseBean;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.exam.ExamPaper;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRequestInfo;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResult;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResultDetail;
import cn.com.telnevan.gk_anhui.bean.exam.FinishExamBean;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.okhttp.JsonCallback;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.FileUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;

public class ExamModel extends BaseModle {

    /**
     * Gate for loadNewExamPaper. It is cleared when a request starts and set again in every branch
     * of that request's callbacks. It belongs to the instance, so another ExamModel has its own
     * gate.
     */
    private boolean IS_OPEN_EXAM_END = true;//是否可以打开考卷



    public void loadNewExamPaper(String examUrl, @NonNull final String examName, @NonNull final LoadObjectListener loadObjectListener) {
        // While a previous start is still in flight, the call returns without notifying the
        // listener at all.
        if (!IS_OPEN_EXAM_END) return;//避免重复进入考试
        IS_OPEN_EXAM_END = false;

        Logger.e("开始考试!=================");

        GetRequest quest = OkGo.get(examUrl);
        quest.tag(this);
        quest.execute(new JsonCallback<ExamRequestInfo>(ExamRequestInfo.class) {

            @Override
            public void onSuccess(ExamRequestInfo examRequestInfo, Call call, Response response) {
                // A non-200 status fails with the server's errMsg even when the body was parsed;
                // examName is filled in only on the success path.
                if (response.code() != 200) {
                    loadObjectListener.onFail(response, examRequestInfo.errMsg);
                    IS_OPEN_EXAM_END = true;
                } else {
                    if (examRequestInfo.success) {//成功获取了考试要求
                        examRequestInfo.examName = examName;
                        loadObjectListener.onSuccess(examRequestInfo);
                    } else {
                        loadObjectListener.onFail(response, examRequestInfo.errMsg);
                    }
                    // Reset after both the success branch and the errMsg failure branch, so the
                    // next start is allowed.
                    IS_OPEN_EXAM_END = true;
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                IS_OPEN_EXAM_END = true;
                // A transport error leaves no parsed body, so a fresh ExamRequestInfo carrying
                // only examName is passed to onFail in place of a message.
                ExamRequestInfo examRequestInfo = new ExamRequestInfo();
                examRequestInfo.examName = examName;
                loadObjectListener.onFail(response, examRequestInfo);
            }
        });


    }



    public void downloadVideo(@NonNull String url,@NonNull String filePath, final LoadObjectListener<File> loadObjectListener) {
        GetRequest quest = OkGo.get(url);
        quest.tag(this);
        // dir is the path with the returned name cut off its end, which relies on getFilename
        // returning a suffix of the path. For example, if it gives b.mp4 for /sdcard/a/b.mp4, dir
        // becomes /sdcard/a/.
        String temp_name=FileUtils.getFilename(filePath);
        String dir=filePath.substring(0,filePath.length()-temp_name.length());
        quest.execute(new FileCallback(dir, temp_name) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // The listener may be null, in which case the download still runs and only its
                // outcome is dropped; a null file counts as failure.
                if (loadObjectListener != null) {
                    if (file == null) {
                        loadObjectListener.onFail(response);
                    } else {
                        loadObjectListener.onSuccess(file);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (loadObjectListener != null) {
                    loadObjectListener.onFail(response);
                }
            }
        });
    }

    /**
     * @param type 不为空时写入试卷的 type
     */
    public void loadExamPaper(@NonNull String viewPaperUrl, final Integer type, final ExamResultDetail resultDetail, @NonNull final LoadObjectListener loadObjectListener) {
        GetRequest quest = OkGo.get(viewPaperUrl);
        Logger.e("读取考卷内容============================");
        quest.tag(this);
        quest.execute(new JsonCallback<ExamPaper>() {

            @Override
            public void onSuccess(ExamPaper examPaper, Call call, Response response) {
                try {
                    // All success handling sits inside the try. A null paper or userExam, or an
                    // exception thrown by the listener's own onSuccess, ends as onFail with the
                    // server-data-failure string.
                    if (examPaper.success) {
                        //将考试时间从分钟变成毫秒
                        examPaper.userExam.limitTime = examPaper.userExam.limitTime * 60 * 1000;
                        // A null type keeps whatever type the server sent; resultDetail is passed
                        // through to onSuccess unchanged.
                        if (type != null) {
                            examPaper.type = type;
                        }
                        loadObjectListener.onSuccess(examPaper,resultDetail);
                    } else {
                        loadObjectListener.onFail(response, R.string.exam_load_fail_tip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadObjectListener.onFail(response, R.string.request_data_from_svr_fail);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Transport errors use the single-argument onFail, with no message resource.
                loadObjectListener.onFail(response);
            }
        });

    }


    public void finishExam(@NonNull final ExamPaper examPaper, final boolean force, @NonNull final LoadObjectListener<FinishExamBean> loadObjectListener) {
        // The submit URL is derived from the paper's own context base and userExamId, not from the
        // configured server.
        PostRequest post = OkGo.post(examPaper.context + "/student/exam/submit/" + examPaper.userExam.userExamId);
        post.tag(this);
        // Without a totalScore the submit carries no score parameter; otherwise the value is sent
        // in its string form.
        if (examPaper.totalScore != null) {
            post.params("score", examPaper.totalScore + "");
        }
        post.execute(new JsonCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean != null && bean.success) {
                    // The finished-record request is made only after the submit reports success,
                    // and it is not tagged, so cancelling by this model's tag does not reach it.
                    String url=examPaper.context + "/student/exam/finished/json/" + examPaper.userExam.userExamId;
                    OkGo.get(url).execute(new JsonCallback<FinishExamBean>() {
                        @Override
                        public void onSuccess(FinishExamBean finishExamBean, Call call, Response response) {
                            if (finishExamBean != null && finishExamBean.success) {
                                loadObjectListener.onSuccess(finishExamBean);
                            } else {
                                // The boolean tells the listener which stage failed. It is false
                                // here and on any transport error, and true only when the submit
                                // answered without success.
                                loadObjectListener.onFail(response,false);
                            }
                        }

                        @Override
                        public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(call, response, e);
                            loadObjectListener.onFail(response,false);
                        }
                    });
                } else {
                    loadObjectListener.onFail(response,true);
                }

            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response,false);
            }
        });
    }

    /**
     * Uses the JSON callback with a String target, unlike the typed loaders, and leaves
     * interpreting the text to the listener.
     */
    public void loadData4String(@NonNull String url,@NonNull final LoadObjectListener<String> loadObjectListener) {
        GetRequest quest=OkGo.get(url);
        quest.tag(this);
        quest.execute(new JsonCallback<String>(){
            @Override
            public void onSuccess(String bean, Call call, Response response) {
                if (response.code() != 200 || bean == null) {//获取异常或者返回内容异常
                     loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(bean);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }




    /**
     * Works like downloadVideo, but the listener is required and any status other than 200 also
     * counts as failure.
     */
    public void downloadAttachFile(@NonNull String url, @NonNull String path,
                                   @NonNull final LoadObjectListener<File> loadObjectListener) {
        GetRequest quest=OkGo.get(url);
        quest.tag(this);
        // Splits the path into directory and file name the same way downloadVideo does.
        String temp_name=FileUtils.getFilename(path);
        String dir=path.substring(0,path.length()-temp_name.length());
        quest.execute(new FileCallback(dir,temp_name){
            @Override
            public void onSuccess(File file, Call call, Response response) {
                if (response.code()!=200||file==null){//获取异常或者返回内容异常
                    loadObjectListener.onFail(response);
                }else {
                    loadObjectListener.onSuccess(file);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    public Observable<ExamResult> loadResult(String viewPaperUrl) {
        GetRequest quest=OkGo.get(viewPaperUrl);
        quest.tag(this);
        // ExamResult is parsed from the body directly, without the BaseResponse wrapper.
        return quest.getCall(new JsonConvert<ExamResult>(){}, RxAdapter.create());
    }
}
