package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pridevio.rainbow.OnlineAssesments.PreTestActivity;
import com.pridevio.rainbow.OnlineObjectives.ObjSectionsActivity;
import com.pridevio.rainbow.OnlineObjectives.OnlineObjectivesActivity;
import com.pridevio.rainbow.OnlineObjectives.QnsResultActivity;
import com.pridevio.rainbow.OnlineObjectives.SectionResultActivity;
import com.pridevio.rainbow.OnlineObjectives.SummaryResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Online objective exams, online assessments and online classes, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Every exam test starts here: the child is logged in, the dashboard's exam list is opened and
     * row `row` is tapped, so rows follow the order of the fixture's exams.
     */
    private void openExam(String child, int row) throws Exception {
        app.loggedIn(child);
        app.start();
        app.clickText("Online Exams");
        app.item("lvExams", row);
    }

    /**
     * The option is picked by its visible text, so that text must appear only once on the question
     * screen.
     */
    private void answer(String option) {
        app.clickText(option);
        app.click("btnSubmit");
    }

    @Test
    public void anExamIsAnsweredSubmittedAndScored() throws Exception {
        openExam("101", 0);
        assertEquals(OnlineObjectivesActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Answer every question."));
        app.click("tvTopicStatus");
        assertEquals(ObjSectionsActivity.class, app.current().getClass());
        app.item("rvObjSections", 0);
        app.click("tvStart");
        answer("Newton");
        answer("Sound");
        app.item("rvObjSections", 1);
        app.click("tvStart");
        answer("Water");
        // Each answer is saved by its own request as it is given: two in section 0 and one in
        // section 1 make three, all before the exam is submitted.
        assertEquals(3, app.backend.received("saveOnlineExamQuestionAnswer.php").size());
        app.click("tvSubmitExam");
        app.clickText("Yes");
        app.clickText("Okay");
        assertEquals(SummaryResultActivity.class, app.current().getClass());
        // Worked numbers: 3 of 4 marks with 1 incorrect answer gives 3 / 4 × 100 = 75.00 %, shown
        // with two decimals.
        assertEquals("3", text("tvMarksObtained"));
        assertEquals("4", text("tvMaxMarks"));
        assertEquals("1", text("incorttt"));
        assertEquals("75.00 %", text("tvPercentage"));
        app.click("tvMoreViews");
        assertEquals(SectionResultActivity.class, app.current().getClass());
        // The first section scored one of its two answers, Newton but not Sound.
        assertTrue(app.screenText(), app.screenText().contains("Marks: 1/2"));
        app.item("rvResultSections", 0);
        assertEquals(QnsResultActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Sound (your answer)"));
        assertTrue(app.screenText(), app.screenText().contains("Incorrect"));
    }

    @Test
    public void anExamWithAWholeSectionUnansweredIsNotOfferedForSubmission() throws Exception {
        openExam("101", 0);
        app.click("tvTopicStatus");
        app.item("rvObjSections", 1);
        app.click("tvStart");
        answer("Water");
        app.click("tvSubmitExam");
        // Only section 1 was answered, so submission is refused at the dialog and no
        // completeOnlineExam.php request is sent.
        assertTrue(app.screenText(), app.screenText().contains("You have not attempted all the questions yet"));
        app.clickText("Okay");
        assertTrue(app.backend.received("completeOnlineExam.php").isEmpty());
    }

    @Test
    public void anAssessmentTopicOpensItsPreTest() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Online Assessments");
        app.item("rvSubjectgrid", 1);
        app.clickText("Topic - 2 Parts Of Speech - 2");
        assertEquals(PreTestActivity.class, app.current().getClass());
        assertEquals("Take", text("tvTopicStatus"));
        assertEquals("Chapter - 1", text("tvChapterName"));
    }

    @Test
    public void joiningAnOnlineClassOpensItsLink() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Online Classes");
        assertTrue(app.screenText(), app.screenText().contains("Chapter 3: Light"));
        app.click("btnJoin");
        assertEquals("https://meet.example/oc-1001", app.outside().getDataString());
        assertEquals("101", app.backend.table("online_class_joins").getJSONObject(0).getString("student_id"));
    }

    @Test
    public void aClassWithoutExamsSaysSo() throws Exception {
        app.loggedIn("102");
        app.start();
        app.clickText("Online Exams");
        assertTrue(app.screenText(), app.screenText().contains("No Online Exams"));
    }

    @Test
    public void examsThatCannotBeStarted() throws Exception {
        // already submitted
        openExam("101", 2);
        // Row 2 is already submitted: tapping start only toasts, and the exam page stays open.
        app.click("tvTopicStatus");
        assertEquals("You have already submitted this Exam", ShadowToast.getTextOfLatestToast());
        assertEquals(OnlineObjectivesActivity.class, app.current().getClass());

        // its time is over: back to the dashboard
        app.back();
        // Leaving the exam page asks for confirmation, so "Yes" is needed to get back to the list.
        app.clickText("Yes");
        app.item("lvExams", 1);
        app.click("tvTopicStatus");
        assertTrue(app.screenText(), app.screenText().contains("the time is lapsed"));
        app.clickText("Okay");
        assertEquals(GridActivity.class, app.current().getClass());

        // no network: the exam page asks to retry and asks the school nothing
        app.clickText("Online Exams");
        // The detail requests made so far are counted, so the offline tap can be shown to add
        // none.
        int asked = app.backend.received("getOnlineExamSubjectDetails.php").size();
        // The network is cut only after the list has loaded, so the list still came from the
        // backend.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.item("lvExams", 0);
        assertEquals(OnlineObjectivesActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Retry"));
        assertEquals(asked, app.backend.received("getOnlineExamSubjectDetails.php").size());
        // Retry while still offline keeps the exam page open.
        app.clickText("Retry");
        assertEquals(OnlineObjectivesActivity.class, app.current().getClass());
    }

    private String text(String id) {
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }
}
