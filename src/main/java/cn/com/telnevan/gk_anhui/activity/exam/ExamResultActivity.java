/*
 * Shows the graded paper of a finished exam in WebViews, with the user's answers and the correct
 * answers. Loading runs as a chain of presenter callbacks: the result record, then the paper HTML
 * with its script and style links rewritten, then the paper answers, then the user's answers. Once
 * all four have arrived, a phone shows the first question and a tablet loads the whole paper. The
 * methods marked @JavascriptInterface serve the page. They return answers as small JSON strings
 * taken from two static maps, open attached images and download audio or attachment files. The
 * answer-sheet grid marks the questions whose stored answer matched, and tapping one jumps to that
 * question.
 */
package cn.com.telnevan.gk_anhui.activity.exam;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.telnevan.gk_anhui.R;
import cn.com.telnevan.gk_anhui.adapter.ExamQuestionResultStateAdapter;
import cn.com.telnevan.gk_anhui.bean.exam.ExamResult;
import cn.com.telnevan.gk_anhui.bean.exam.QuestionInfo;
import cn.com.telnevan.gk_anhui.contract.ExamResultContract;
import cn.com.telnevan.gk_anhui.presenter.ExamResultPresenter;
import cn.com.telnevan.gk_anhui.utils.DialogUtils;
import cn.com.telnevan.gk_anhui.utils.SDCardUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;
import cn.com.telnevan.gk_anhui.view.MenuTextView;
import cn.com.telnevan.gk_anhui.view.exam.MyGridView;
import cn.com.telnevan.gk_anhui.view.exam.SplitView;

import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled","InflateParams"})
public class ExamResultActivity extends PaperBaseActivity implements ExamResultContract.View, ExamQuestionResultStateAdapter.QuestionResultAdapterCallback {
	// Intent extra keys for the result URL and the toolbar title. ExamFinishedActivity fills both.
	public static String URL = "url";
	public static String EXAM_TITLE = "exam_title";
	private ExamResultContract.Presenter mResultPresenter;
	// The two maps are static, so they are shared by every instance. Each is replaced with a new
	// map whenever its answer request succeeds, and both are keyed by question id.
	private static Map<Long, String> userAnswers;
	private static Map<Long, String> questionAnswers;
	// Ids of questions whose user answer equals the paper answer after the same tag stripping and
	// comma handling. The answer-sheet adapter receives this list.
	private static List<Long> resultList;

	private ExamResult mRecordResult;


	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splitview_paper);
		setTitleAndBackspace(getIntent().getStringExtra(EXAM_TITLE));
		String resultUrl = getIntent().getStringExtra(URL);

		// mResultPresenter is assigned only in setPresenter, so the next line has a presenter only
		// if this constructor calls setPresenter back before returning.
		new ExamResultPresenter(this);
		setParentPresenter(mResultPresenter);
		wv_examContent = (WebView) findViewById(R.id.wv_exam_content);
		wv_subContent = (WebView) findViewById(R.id.wv_sub_ontent);
		tv_subBar = (TextView) findViewById(R.id.tv_sub_bar);
		tv_play= (TextView) findViewById(R.id.tv_play_show);

		mSplitView = (SplitView) findViewById(R.id.split_view);
		toolbar.inflateMenu(R.menu.menu_view_exam);

		final MenuTextView menu_nav = (MenuTextView)(toolbar.getMenu().findItem(R.id.menu_nav)).getActionView();
		menu_nav.setMenuTextView(getString(R.string.icon_answer_sheet),new MenuTextView.MenuTextViewListener(){
			@Override
			public void onClickAnim(View v){
				navQuestions(true);
			}
		});

		String device_model = Build.MODEL;
		// On models whose name starts with "mi 2", in any letter case, both WebViews are switched
		// to software layer rendering.
		if( device_model != null && device_model.toLowerCase().startsWith("mi 2") ) {
			wv_examContent.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
			wv_subContent.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}

		wv_subContent.setVisibility(View.GONE);
		tv_subBar.setVisibility(View.GONE);
		loadExamPaper(resultUrl);
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void closeLoading() {
		disMissLoadingDialog();
	}

	@Override
	public void setPresenter(ExamResultContract.Presenter presenter) {
		mResultPresenter = presenter;
	}

	// FOR WEBVIEW

	@JavascriptInterface
	public boolean isAllowSeeAnswer() {
		// Reads the record stored by loadExamPaperResult, so it reflects the server's
		// allowSeeAnswer flag once that record has arrived.
		return mRecordResult.allowSeeAnswer;
	}
	@JavascriptInterface
	public boolean isTablet(){
		return mRecordResult.isTablet();
	}
	@JavascriptInterface
	public boolean isEnterExam() {
		// Always reports false to the page, because this screen only shows results.
		return false;
	}
	@JavascriptInterface
	public boolean hasPainerApp(){
		return querySupportIntent();
	}
	@JavascriptInterface
	public void viewAttachImage(final String url,final String qid){
		// A path starting with "/exam/" loses the "/exam" prefix but keeps its slash, and the
		// local exam folder is prefixed: "/exam/img/a.png" becomes the folder path plus
		// "/img/a.png".
		String filePath=url;
		if (url.startsWith("/exam/")){
			filePath = filePath.substring(5);
			filePath = SDCardUtils.SDPath(this,"exam")+filePath;
		}
		int equalsIndex = filePath.indexOf("=");
		int lastSlash = filePath.lastIndexOf("/");
		// When an "=" follows the last slash, the text from that slash up to and including the "="
		// is removed: ".../img/x=a.png" becomes ".../img/a.png". The replace affects every
		// occurrence of "x=" in the path.
		if(filePath.indexOf("=")>0&&equalsIndex>lastSlash){
			String subFileName = filePath.substring(lastSlash+1,equalsIndex+1);
			filePath = filePath.replace(subFileName,"");
		}
		final String path = filePath;
		// JavaScript interface calls arrive on a WebView background thread, so the dialog is shown
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pushSingleImagePopupWindow(path);
			}
		});

	}
	@JavascriptInterface
	public void playExamAudio(final String url) {
		// The audio path is resolved against the paper's directory: paper "a/b/paper.html" with
		// url "c.mp3" gives "a/b/c.mp3".
		String playUrl = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1) + url;
		if( playUrl.endsWith(".mp3")||playUrl.endsWith(".m4a")) {
			// 下载音频再播放
			String filePath = dirName+playUrl.replace(scope,"");
			if (!isInsideFolder(String.valueOf(dirName), filePath)) {
				return;
			}
			File file = new File(filePath);
			// A file that is already present is played directly. Otherwise it is downloaded, and
			// the final true argument is passed on to the presenter.
			if( file.exists() ) {
				startMediaPlayer(file);
			}else{
				mPresenter.downloadVideo(playUrl,filePath,true);
			}
		}
	}
	@JavascriptInterface
	public void downloadAttachFile(final String url,final String name){
		String downUrl = url;
		if (downUrl.startsWith("/exam")){
			// Server-relative links are made absolute by taking the scope without "/exam" and
			// joining the link: scope "S/exam" and "/exam/f/x.doc" give "S/exam/f/x.doc".
			String serverRoot = scope.replace("/exam","");
			downUrl = serverRoot+downUrl;
		}
		String filePath = SDCardUtils.SDPath(this,"exam");
		// Nothing is downloaded when no exam folder path is available, or when the name resolves
		// outside it, such as "../x".
		if (filePath!=null){
			String folder = filePath;
			filePath = filePath+name;
			if (!isInsideFolder(folder, filePath)) {
				return;
			}
			mResultPresenter.downloadVideo(downUrl,filePath,false);
		}
	}

	// Compares canonical paths, so ".." segments and links are resolved first. The folder gets a
	// trailing separator so that "exam2/a" does not count as inside "exam". An IOException counts
	// as outside.
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	@JavascriptInterface
	public void toastInfo(String msg){
		ToastUtils.showToast(this,msg);
	}
	@JavascriptInterface
	@SuppressLint("UseValueOf")
	public String getUserAnswer(String questionId) {
		// Returns a string such as {"answer":"..."} for the page. It returns null before the
		// answers have loaded or for an unknown id, and a non-numeric id throws
		// NumberFormatException.
		if(userAnswers == null) return null;
		return userAnswers.get(Long.valueOf(questionId));
	}
	@JavascriptInterface
	@SuppressLint("UseValueOf")
	public String getQuestionAnswer(String questionId) {
		// The string holds type, answer and hint as JSON, built in loadPaperAnswerResult.
		if(questionAnswers == null) return null;
		return questionAnswers.get(Long.valueOf(questionId));
	}
	///////////////加载试卷///////////////
	public void loadExamPaper(String resultUrl) {
		mResultPresenter.loadExamPaper(resultUrl);
	}

	@Override
	public void loadExamPaperResult(ExamResult recordResult) {
		try {
			// The record supplies the paper URL and the context, which later requests use as their
			// URL prefix. isPad() decides the phone or tablet layout used for the rest of the
			// session.
			mRecordResult = recordResult;
			mRecordResult.setTablet(isPad());
			paperUrl = recordResult.url;
			scope = recordResult.context;
			loadResultPaper(paperUrl, recordResult.context);
		}catch (Exception e){
			e.printStackTrace();
			closeLoading();
			showToast(R.string.request_data_from_svr_fail);
		}
	}

	@Override
	public void loadExamPaperFail(final String resultUrl) {
		// Retry repeats the request with the same URL. Exit sets RESULT_CODE_REFRESH_EXAM, resets
		// the timer and closes the screen.
		DialogUtils.showDialog( getSupportFragmentManager(),
				getString(R.string.note),
				getString(R.string.request_paper_fail),
				getString(R.string.retry_label), getString(R.string.exit_label),
				new DialogUtils.OnDialogListener() {
					@Override
					public void onPositiveActionClicked(SimpleDialog.Builder builder) {
						loadExamPaper(resultUrl);
					}
					@Override
					public void onNegativeActionClicked() {
						setResult(RESULT_CODE_REFRESH_EXAM);
						resetTimer();
						finish();
					}
				}
		);
	}

	///////////////加载考试结果///////////////
	private void loadResultPaper(String paperUrl, String context) {
		mResultPresenter.loadResultPaper(paperUrl, context);
	}

	@Override
	public void loadResultPaperResult(String html) {
		// 修改js请求地址
		Pattern pattern = Pattern.compile(replaceJs);
		Matcher matcher = pattern.matcher(html);
		// Only the first match of each pattern is rewritten. Its captured path is kept and joined
		// with "/scripts/" plus the script name, or with "/mobile/paper/" plus the style name.
		if( matcher.find() ) {
			String path = matcher.group(1);
			html = html.replaceFirst(replaceJs, "<script src=\"" + path + "/scripts/" + jsName + "\" type=\"text/javascript\"></script>");
		}
		// 修改css地址
		matcher = Pattern.compile(replaceCss).matcher(html);
		if( matcher.find() ) {
			String path = matcher.group(1);
			html = html.replaceFirst(replaceCss, "<link href=\"" + path + "/mobile/paper/" + cssName + "\" rel=\"stylesheet\" type=\"text/css\" />");
		}
		// The rewritten HTML is kept, and the answer requests start only after the question groups
		// have been parsed from it.
		paperHtml = html ;
		downloadAudios();
		parseQuestionGroup( paperHtml );
		loadPaperAnswer();
	}

	@Override
	public void loadResultPaperFail() {
		DialogUtils.showDialog( getSupportFragmentManager(),
				getString(R.string.note),
				getString(R.string.request_paper_fail),
				getString(R.string.retry_label), getString(R.string.exit_label),
				new DialogUtils.OnDialogListener() {
					@Override
					public void onPositiveActionClicked(SimpleDialog.Builder builder) {
						// The loading dialog is shown again, so the retry looks like a fresh load.
						showLoading();
						loadResultPaper(paperUrl, scope);
					}
					@Override
					public void onNegativeActionClicked() {
						setResult(RESULT_CODE_REFRESH_EXAM);
						finish();
					}
				}
		);
	}

	///////////////加载用户的考试记录///////////////
	private void loadUserAnswer() {
		// Requested only after the paper answers have been stored, so each user answer can be
		// compared against them here.
		mResultPresenter.loadUserAnswer(mRecordResult.context + "/student/exam/myanswer/list/" + mRecordResult.userExam.id);
	}

	@Override
	public void loadUserAnswerResult(String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if( jsonObj.getBoolean("success") ) {
					JSONArray myAnswers = jsonObj.getJSONArray("answers");
					userAnswers = new HashMap<Long, String>();
					resultList=new ArrayList<Long>();
					if( myAnswers != null ) {
						int len = myAnswers.length();
						for(int i=0; i<len; i++) {
							JSONObject myAnswer = (JSONObject) myAnswers.get(i);
							long questionId = myAnswer.getLong("id");
							// Paragraph and span tags are stripped before the comma handling. The
							// same steps are applied to paper answers, so equal answers compare
							// equal as strings.
							String answer = myAnswer.getString("answer").replaceAll("</?(p|P|span|SPAN)[^>]*>", "");
							answer = AnswerUtils.replaceCommas(answer);
							StringBuilder userAnswerStr = new StringBuilder();
							userAnswerStr.append("{\"answer\":").append(JSONObject.quote(answer)).append("}");
							userAnswers.put(questionId, userAnswerStr.toString());
							// A question counts as correct only when its paper answer exists and
							// its "answer" field matches exactly. Questions with no paper answer
							// are never added.
							if (questionAnswers!=null&&questionAnswers.get(questionId)!=null){
								if(new JSONObject(questionAnswers.get(questionId)).getString("answer").equals(answer)){
									resultList.add(questionId);
								}

							}
						}
					}
					// WebView calls must run on the UI thread. A phone shows questions one at a
					// time, while a tablet loads the whole rewritten paper with the paper URL as
					// its base.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if( !mRecordResult.isTablet() ) {
								showFirstQuestion();
							} else {
								wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
							}
						}
					});
				} else {
					showToast(jsonObj.getString("errMsg"));
				}
			}catch(Exception e) {
				e.printStackTrace();
				showToast(R.string.request_data_from_svr_fail);
			}
		// Runs on every path, including success, a server error message and a parse failure, and
		// ends the chain's loading dialog.
		closeLoading();
	}

	///////////////加载试卷答案///////////////
	private void loadPaperAnswer() {
		String url = mRecordResult.context + "/student/exam/answer/" + mRecordResult.userExam.id;
		mResultPresenter.loadPaperAnswer(url);
	}

	@Override
	public void loadPaperAnswerResult(String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if( jsonObj.getBoolean("success") ) {
					// Each entry becomes a JSON object string, for example
					// {"type":1,"answer":"A","hint":"..."}, with the answer and hint escaped by
					// JSONObject.quote.
					questionAnswers = new HashMap<Long, String>();
					// 加载试卷答案
					JSONArray paperAnswers = jsonObj.getJSONArray("answers");
					int len = paperAnswers.length();
					for(int i=0; i<len; i++) {
						JSONObject paperAnswer = (JSONObject) paperAnswers.get(i);
						long questionId = paperAnswer.getLong("questionId");
						String answer = paperAnswer.getString("answer").replaceAll("</?(p|P|span|SPAN)[^>]*>", "");
						answer = AnswerUtils.replaceCommas(answer);
						String hint = paperAnswer.getString("hint");
						hint = AnswerUtils.replaceCommas(hint);
						int type = paperAnswer.getInt("type");
						StringBuilder paperAnswerStr = new StringBuilder();
						paperAnswerStr.append("{\"type\":").append(type).append(",");//问题的类型
						paperAnswerStr.append("\"answer\":").append(JSONObject.quote(answer)).append(",");//问题的答案
						paperAnswerStr.append("\"hint\":").append(JSONObject.quote(hint)).append("}");//问题的提示
						questionAnswers.put(questionId, paperAnswerStr.toString());//将问题的id作为key，问题的信息字符串作为value放入map中

					}
					// 加载考试结果
					loadUserAnswer();
				} else {
					closeLoading();
					showToast(jsonObj.getString("errMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				closeLoading();
				showToast(R.string.request_data_from_svr_fail);
			}

	}


	private void showFirstQuestion() {
		// 自动加载第一道问题
		QuestionInfo firstQuestion = qList.get(0);
		showQuestion(firstQuestion);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged( newConfig );
		cancelDialog();

	}

	@Override
	protected void setAdapter(int itemWidth,MyGridView mGridView,ArrayList<QuestionInfo> qList) {

		// resultList comes from the latest user-answer load and lets the adapter mark correct
		// questions.
		ExamQuestionResultStateAdapter qAdapter = new ExamQuestionResultStateAdapter( this,itemWidth,resultList,
				qList,this);
		mGridView.setAdapter(qAdapter);
	}

	private boolean querySupportIntent(){
		return true;
	}

	//WebView销毁时需要注意一些东西
	@Override
	public void onStop(){
		try {
			// onStop already runs on the UI thread, so runOnUiThread runs this at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					wv_examContent.stopLoading();
				}
		});
	}catch (Exception e){
		e.printStackTrace();
	}
		super.onStop();
	}
	// 生命周期
	@Override
	public void onResume() {
		super.onResume();
		// Re-initialises the WebView settings on each resume, paired with the JavaScript
		// switch-off done in onPause.
		super.InitWvParams();
	}

	@Override
	public void onPause() {
		super.onPause();
		super.setJavaScriptEnabled2False();
	}

	@Override
	protected void onDestroy() {
		// The presenter is told first, then the superclass tears down the activity.
		if(mResultPresenter != null)
			mResultPresenter.onDestroy();
		super.onDestroy();
	}

	//查看放大的图片
	@SuppressLint("RtlHardcoded")
	public void pushSingleImagePopupWindow(String url) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.popup_view_attach_single_image_exam); //自定义布局
		dialog.setCanceledOnTouchOutside(false);//设置为false时，dialog想要关闭不能点击外部，如果设为true，可以用过点击外部关闭此dialog
		Window win = dialog.getWindow();
		if (win != null) {
			win.setGravity(Gravity.RIGHT);
			win.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			win.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
			win.getAttributes().dimAmount = 0.5f;//背景变暗
		}
		ImageView image = (ImageView) dialog.findViewById(R.id.img);
		// decodeFile returns null for a missing or unreadable file, which leaves the image empty.
		image.setImageBitmap(BitmapFactory.decodeFile(url));
		//点击图片外部关闭图片
		dialog.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//点击箭头关闭图片

		dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//去掉图片右上角显示的删除按钮
		dialog.findViewById(R.id.img_delete).setVisibility(View.GONE);
		dialog.show();

	}

	@Override
	public void onQuestionResultClick(QuestionInfo qInfo) {
		cancelDialog();
		if( !mRecordResult.isTablet() ) {
			showQuestion(qInfo);
		} else {
			// A tablet page at about:blank gets the jump script at once. Otherwise the paper is
			// reloaded, and the jump waits in pendingScript.
			if( wv_examContent.getUrl().contains("about:blank") ) {
				wv_examContent.loadUrl("javascript:__ShowQuestionById(" + qInfo.getId() + ")");
			} else {
				wv_examContent.loadDataWithBaseURL(paperUrl, paperHtml, "text/html", "UTF-8", null);
				pendingScript = "javascript:__ShowQuestionById(" + qInfo.getId() + ")";//试卷加载完成后再跳到该题
			}
		}

	}
}
