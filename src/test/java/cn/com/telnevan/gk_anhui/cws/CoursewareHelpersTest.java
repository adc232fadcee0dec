/*
 * Tests the courseware helpers without the player. The catalog, cue and manifest parsers read XML
 * from files and from inline strings. LearnTimeCulation merges watched time spans, and
 * LearnRecordDBHelper keeps one row per key and prunes synced rows. RecordSyncHelper uploads a
 * stored learning duration with a cap per submission. The parsers take an InputStream, so short
 * cases are fed through text. The last test needs a login and compares the server's progress state
 * before and after syncing.
 */
package cn.com.telnevan.gk_anhui.cws;

import cn.com.telnevan.gk_anhui.bean.cws.CuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.FLVCoreCuePoint;
import cn.com.telnevan.gk_anhui.bean.cws.FlashCatalog;
import cn.com.telnevan.gk_anhui.bean.cws.HtmlCatalogItem;
import cn.com.telnevan.gk_anhui.bean.cws.VideoCwCatalogItem;
import cn.com.telnevan.gk_anhui.dao.cws.CwsScoRecord;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.courseware.CoursewareCatalogParse;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnRecordDBHelper;
import cn.com.telnevan.gk_anhui.utils.courseware.LearnTimeCulation;
import cn.com.telnevan.gk_anhui.utils.courseware.RecordSyncHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.CoursewareApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CoursewareHelpersTest extends CwsPlayTestBase {

    /**
     * Encodes as UTF-8 so the Chinese titles reach the parser unchanged.
     */
    private static InputStream text(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void htmlAndVideoCatalogsParse() throws Exception {
        List<HtmlCatalogItem> html = CoursewareCatalogParse.parseHtmlCwCatalog(
                new FileInputStream("stubs/data/cw/html1/catalog.xml")).coursewareCata;
        assertEquals(4, html.size());
        // Fields are joined with spaces so one assertion covers several of them; a missing href
        // shows up as the word null.
        assertEquals("c1 null 第一节 计算机的发展", html.get(0).id + " " + html.get(0).href + " " + html.get(0).orderLabel + " " + html.get(0).title);
        HtmlCatalogItem lecture = html.get(1);
        assertEquals("s1/cue.xml video-sync 1.1 计算机的诞生", lecture.href + " " + lecture.assetType + " " + lecture.orderLabel + " " + lecture.title);
        assertEquals(2, lecture.htmlKnows.size());
        assertEquals("k2 ques K2 计算机的分类", lecture.htmlKnows.get(1).id + " " + lecture.htmlKnows.get(1).type + " "
                + lecture.htmlKnows.get(1).orderLabel + " " + lecture.htmlKnows.get(1).title);
        assertEquals("s2 link 计算机大事年表", html.get(3).id + " " + html.get(3).assetType + " " + html.get(3).title);

        List<VideoCwCatalogItem> video = CoursewareCatalogParse.parseVideoCwCatalog(
                new FileInputStream("stubs/data/cw/video1/catalog.xml"));
        assertEquals(3, video.size());
        // The second item has no video url, which prints as null.
        assertEquals("v1 1 h2 1 null v2 2", video.get(0).id + " " + video.get(0).level + " " + video.get(1).id + " "
                + video.get(1).level + " " + video.get(1).videoUrl + " " + video.get(2).id + " " + video.get(2).level);
        assertEquals(60, video.get(0).tags.get(0).time);
        assertEquals(2, video.get(0).tags.get(0).objScore);
        assertTrue(video.get(0).tags.get(0).objective && video.get(0).tags.get(0).visible);
        assertTrue(video.get(0).tags.get(0).examHtml.startsWith("<div knowid=\"q1\">"));
        // A tag time that isn't a plain number, such as 1m, makes the whole parse return null
        // rather than skipping the item.
        assertNull(CoursewareCatalogParse.parseVideoCwCatalog(text("<catalog><item id=\"v\"><tag time=\"1m\"/></item></catalog>")));
    }

    @Test
    public void cueFilesAndFlashFilesParse() throws Exception {
        FLVCoreCuePoint cues = CoursewareCatalogParse.parseFLVCoreCuePoint(new FileInputStream("stubs/data/cw/html1/s1/cue.xml"));
        // The {server} placeholder is kept as written; the parser doesn't fill it in.
        assertEquals("{server}/cw/html1/s1/lecture_a.flv", cues.flvUrl);
        assertEquals(6, cues.items.size());
        CuePoint quiz = cues.items.get(3);
        assertEquals("60000 event q1 ques k2", quiz.startTime + " " + quiz.type + " " + quiz.name + " " + quiz.parameterName + " " + quiz.parameterValue);

        // Template for a cue point whose parameter name is filled in with String.format.
        String cue = "<CuePoint><Time>5</Time><Type>event</Type><Name>x</Name><Parameters><Parameter><Name>%s</Name>"
                + "<Value>v</Value></Parameter></Parameters></CuePoint>";
        FLVCoreCuePoint byDefault = CoursewareCatalogParse.parseFLVCoreCuePoint(text("<FLVCoreCuePoints><Video default=\"hi\">"
                + "<Mode code=\"lo\" res=\"lo.flv\"/><Mode code=\"hi\" res=\"hi.flv\"/></Video>"
                + String.format(cue, "part") + String.format(cue, "other") + "</FLVCoreCuePoints>"));
        // The Mode whose code matches the Video default attribute gives the url.
        assertEquals("hi.flv", byDefault.flvUrl);
        // Of the two cue points, which differ only in their parameter name, just one is kept.
        assertEquals(1, byDefault.items.size());
        // When no Mode matches the default, the first listed one, lo, is used.
        assertEquals("lo.flv", CoursewareCatalogParse.parseFLVCoreCuePoint(text("<FLVCoreCuePoints><Video default=\"x\">"
                + "<Mode code=\"lo\" res=\"lo.flv\"/><Mode code=\"hi\" res=\"hi.flv\"/></Video></FLVCoreCuePoints>")).flvUrl);

        FlashCatalog flash = CoursewareCatalogParse.parseFlashCatalog(text("<manifest><organizations><organization>"
                + "<item identifier=\"i1\"><title>第一章</title><item identifier=\"i2\" identifierref=\"r1\"><title>1.1</title></item></item>"
                + "</organization></organizations><resources><resource identifier=\"r1\" type=\"webcontent\" adlcp:scormType=\"sco\""
                + " href=\"a/index.html\"><file href=\"a/v.xml\"/></resource></resources></manifest>"));
        // Nested items are flattened into one list in document order, and the child gets level 2.
        assertEquals(2, flash.flashCataItems.size());
        assertEquals("i2 r1 1.1 2", flash.flashCataItems.get(1).id + " " + flash.flashCataItems.get(1).refId + " "
                + flash.flashCataItems.get(1).title + " " + flash.flashCataItems.get(1).level);
        assertEquals("r1 sco a/index.html a/v.xml", flash.flashRes.get(0).id + " " + flash.flashRes.get(0).scormType + " "
                + flash.flashRes.get(0).href + " " + flash.flashRes.get(0).fileHref);
        // Only the first Video element's res is used, with _a.flv appended.
        assertEquals("http://h/v1_a.flv", CoursewareCatalogParse.parseFlashFlvUrl(text("<v><Video res=\"http://h/v1\"/><Video res=\"x\"/></v>")));
    }

    @Test
    public void watchedSpansMergeIntoDisjointOnes() {
        // Worked case: 5-65 overlaps all four stored spans, so they fuse into one span from the
        // smallest start, 0, to the largest end, 70.
        assertEquals("0-70/", LearnTimeCulation.getTimeSpan("0-10/20-30/40-50/60-70/", "5-65/"));
        // 5-45 starts before both stored spans and ends inside 40-50, which gives 5-50.
        assertEquals("5-50/", LearnTimeCulation.getTimeSpan("20-30/40-50/", "5-45/"));
        // a span that ends in a gap drops just the spans it covers
        assertEquals("0-55/60-70/", LearnTimeCulation.getTimeSpan("0-10/20-30/40-50/60-70/", "5-55/"));
        // With no stored span before 5, the new start 5 is kept.
        assertEquals("5-55/60-70/", LearnTimeCulation.getTimeSpan("20-30/40-50/60-70/", "5-55/"));
        // empty and single-number segments are skipped
        assertEquals("10-20/30-40/", LearnTimeCulation.getTimeSpan("/10-20//30-40", "50"));
        // the newest starts pair with the stops; a reversed stored span is turned round
        assertEquals("10-35/40-50/", LearnTimeCulation.getTimeSpan("35-10",
                new ArrayList<>(Arrays.asList(5, 20, 40)), new ArrayList<>(Arrays.asList(30, 50))));
        // 35 is the sum of the span lengths: 35 - 10 = 25 plus 50 - 40 = 10.
        assertEquals(35, LearnTimeCulation.getVideoPlayTime("10-35/40-50/"));
        // A stored value that is the literal text null gives a null result.
        assertNull(LearnTimeCulation.getTimeSpan("null", ""));
    }

    @Test
    public void learnRecordsKeepOneRowPerKeyAndDropWhatWasSynced() throws Exception {
        LearnRecordDBHelper db = LearnRecordDBHelper.getInstance();
        // A second save for the same user, courseware and item replaces the row, so the later span
        // 0-20/ wins.
        db.saveTimeRecord("u", "7", "s1", "0-10/", 10, 10, 0);
        db.saveTimeRecord("u", "7", "s1", "0-20/", 20, 20, 0);
        assertEquals(1, db.listAllTimeRecord("u").size());
        assertEquals("0-20/", db.getItemTimeRecord("u", "7", "s1", 0).getTimeSpan());

        db.savePlayRecord("u", "7", "s1", "一", 10);
        // The short sleeps give the three play records distinct save times, so the latest is the
        // last one saved.
        Thread.sleep(5);
        db.savePlayRecord("u", "8", "s9", "九", 90);
        Thread.sleep(5);
        db.savePlayRecord("u", "7", "s2", "二", 20);
        assertEquals("s2", db.getLatestPlayRecord("u").getPlayingItemId());
        // Asking with courseware 8 returns that courseware's own record, not the latest overall.
        assertEquals(90, db.getLatestPlayRecord("u", 8).getLastPlatingTime());

        db.saveObjectiveMasterStatus("u", "7", "s1", "o1", 0);
        db.saveObjectiveMasterStatus("u", "7", "s1", "o1", 1);
        // Saving the same objective twice leaves one completed entry.
        assertEquals(1, db.listObjectiveComplete(7, "u", "s1").size());

        db.saveScoLearnDuration("u", "7", "s1", 5, 5, 0);
        // The fourth argument is added to the unsynced row: 5 plus 5 gives 10.
        db.saveScoLearnDuration("u", "7", "s1", 5, 10, 0);
        CwsScoRecord sco = db.listNotSyncScoRecord("u", "7", "s1");
        assertEquals(10, sco.getLearnDuration());
        // Once a row is marked synced, the next save starts a new row holding 5, so there are two
        // rows. deleteHasSyncData then leaves only the new one.
        db.updateScoHasSync(sco.getId());
        db.saveScoLearnDuration("u", "7", "s1", 5, 15, 0);
        assertEquals(2, db.listAllScoRecords("u", 7).size());
        db.deleteHasSyncData();
        assertEquals(1, db.listAllScoRecords("u", 7).size());
        assertEquals(5, db.listNotSyncScoRecord("u", "7", "s1").getLearnDuration());
    }

    @Test
    public void aRecordOverThreeHoursSends180MinutesAndKeepsTheRest() throws Exception {
        login("3401", "zhangsan", "123456");
        // The server's progress for this user and courseware is read first so the increase can be
        // measured.
        CoursewareApi.Progress state = server().module(CoursewareApi.class).progress("zhangsan", "cw101");
        int minutes = state.minutes;
        LearnRecordDBHelper db = LearnRecordDBHelper.getInstance();
        // 200 * 60 seconds, that is 200 minutes, is stored as one unsynced row.
        db.saveScoLearnDuration("zhangsan", "cw101", "s1", 200 * 60, 95, 0);
        RecordSyncHelper sync = new RecordSyncHelper(RuntimeEnvironment.getApplication());
        // The record is pushed through submitSurplusRecord after the periodic task has been
        // started and stopped.
        sync.startSyncTask(EduSharedPreferences.getToken(), "ep2026a", "cw101", "2", "s1");
        sync.stopSyncTask();
        sync.submitSurplusRecord();
        // Worked case: of the 200 stored minutes, 180 reach the server, and 20 * 60 = 1200 seconds
        // stay unsynced for a later submission.
        waitFor(() -> state.minutes == minutes + 180);
        waitFor(() -> db.listNotSyncScoRecord("zhangsan", "cw101", "s1") != null
                && db.listNotSyncScoRecord("zhangsan", "cw101", "s1").getLearnDuration() < 200 * 60);
        assertEquals(20 * 60, db.listNotSyncScoRecord("zhangsan", "cw101", "s1").getLearnDuration());
    }
}
