/*
 * Exercises the comment screens against a backend server started before and stopped after each
 * test: writing a comment with a face, refusing blank input, liking and replying from the comment
 * list, and keeping each comment's like count right when list rows are rebound. Tests drive the
 * activities with Robolectric or seed data with Backend.post, then poll with Backend.waitFor until
 * the asynchronous network work shows. The server's call log tells which requests were actually
 * made.
 */
package com.tallania.kbtt.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.backend.BackendServer;
import com.tallania.kbtt.Backend;
import com.tallania.kbtt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Log entries begin with the request name and a space, as in "readRecord {...}"; appending the
     * space stops a name from matching a longer name that starts with it, and startsWith keeps
     * "comment" from matching "likeComment".
     */
    private boolean called(String name) {
        return server.calls().stream().anyMatch(c -> c.startsWith(name + " "));
    }

    /**
     * Depth-first search for the first view whose content description equals the text, checking
     * the view itself before its children; returns null when nothing matches.
     */
    private static View findByDescription(View view, String description) {
        if (description.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the adapter exists and holds exactly rows entries, so callers see the finished
     * backend load rather than an empty or partial list.
     */
    private CommentListActivity openList(Intent intent, int rows) throws Exception {
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        Backend.waitFor(() -> list.commentListView.getAdapter() != null && list.commentListView.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void aCommentWithAnEmojiIsSentAndThenListed() throws Exception {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", "1003")).setup().get();
        EditText input = (EditText) comment.findViewById(R.id.ed_comment);
        input.setText("好文章");
        // With the cursor after the three characters, the chosen face is inserted at the end,
        // giving "好文章[微笑]".
        input.setSelection(3);
        // Three taps on the face button followed by a looper idle must leave the face container
        // with one child, inside which the face described as "微笑" is found and tapped.
        for (int i = 0; i < 3; i++) {
            comment.findViewById(R.id.btn_face).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) comment.findViewById(R.id.face_container)).getChildCount());
        findByDescription(comment.findViewById(R.id.face_container), "微笑").performClick();
        assertEquals("好文章[微笑]", input.getText().toString());

        comment.findViewById(R.id.btn_send).performClick();
        // Sending finishes the screen with result code 20 and starts the comment list; that intent
        // is reused so the list opens with the same extras the app passed.
        Backend.waitFor(comment::isFinishing);
        assertEquals(20, shadowOf(comment).getResultCode());
        Intent listIntent = shadowOf(comment).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());

        CommentListActivity list = openList(listIntent, 1);
        View row = list.commentListView.getAdapter().getView(0, null, list.commentListView);
        assertEquals("好文章[微笑]", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
    }

    @Test
    public void blankCommentIsRefused() {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", "1003")).setup().get();
        ((EditText) comment.findViewById(R.id.ed_comment)).setText("   ");
        comment.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        assertFalse(called("comment"));
    }

    @Test
    public void listShowsRepliesWithTheirParentLikesAndReplies() throws Exception {
        Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"platform\",\"infomation_id\":\"1003\",\"comment\":\"第一条\"}");
        CommentListActivity list = openList(new Intent().putExtra("id", "1003"), 1);
        ListView rows = list.commentListView;

        View first = rows.getAdapter().getView(0, null, rows);
        CheckBox like = (CheckBox) first.findViewById(R.id.comment_like);
        // The label turns to "1 赞" at once on the click; the likeComment request follows
        // asynchronously, and the later getComment reply confirms that the server stored one like.
        like.performClick();
        assertEquals("1 赞", like.getText().toString());
        Backend.waitFor(() -> called("likeComment"));
        assertTrue(Backend.post("getComment", "{\"infomation_id\":\"1003\"}").contains("\"likes\":\"1\""));

        rows.performItemClick(first, 0, 0);
        Intent replyIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), replyIntent.getComponent().getClassName());
        // The reply screen learns which comment it answers through the parent_comment_id extra.
        assertEquals(list.comments.get(0).getId(), replyIntent.getStringExtra("parent_comment_id"));

        CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, replyIntent).setup().get();
        EditText input = (EditText) reply.findViewById(R.id.comment_input);
        reply.findViewById(R.id.comment_face_toggle).performClick();
        input.performClick();
        reply.findViewById(R.id.comment_face_toggle).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) reply.findViewById(R.id.face_container)).getChildCount());
        // An empty reply is refused with its own toast before any text is entered.
        reply.findViewById(R.id.comment_send).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("同意");
        reply.findViewById(R.id.comment_send).performClick();
        Backend.waitFor(reply::isFinishing);
        assertEquals(30, shadowOf(reply).getResultCode());

        // Handing result code 30 back to the list makes it reload; the reply then shows as row 0,
        // with its text in comment_floor, its parent as "匿名用户 : 第一条", and no comment_like view in
        // its layout.
        shadowOf(list).receiveResult(replyIntent, 30, null);
        Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
        View replyRow = rows.getAdapter().getView(0, null, rows);
        assertEquals("同意", ((TextView) replyRow.findViewById(R.id.comment_floor)).getText().toString());
        assertEquals("匿名用户 : 第一条", ((TextView) replyRow.findViewById(R.id.comment_content2)).getText().toString());
        assertNull(replyRow.findViewById(R.id.comment_like));
    }

    @Test
    public void likesShowEachCommentsOwnCountAndSurviveARowBeingReused() throws Exception {
        String first = Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"platform\",\"infomation_id\":\"1004\",\"comment\":\"甲\"}");
        // Pulls the numeric comment_id out of the JSON reply, so the third comment can be posted
        // as a reply to the first and the like aimed at it.
        String firstId = first.replaceAll(".*\"comment_id\":\"(\\d+)\".*", "$1");
        Backend.post("comment", "{\"user_id\":\"u1\",\"user_resource\":\"platform\",\"infomation_id\":\"1004\",\"comment\":\"乙\"}");
        Backend.post("comment", "{\"user_id\":\"u2\",\"user_resource\":\"platform\",\"infomation_id\":\"1004\",\"comment\":\"丙\",\"parent_comment_id\":\"" + firstId + "\"}");
        Backend.post("likeComment", "{\"user_id\":\"u2\",\"user_resource\":\"platform\",\"comment_id\":\"" + firstId + "\"}");
        // Three rows, newest first: position 0 is the reply 丙, 1 is 乙, and 2 is 甲, which already
        // holds u2's like.
        CommentListActivity list = openList(new Intent().putExtra("id", "1004"), 3);
        ListView rows = list.commentListView;

        View reply = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        View third = rows.getAdapter().getView(2, null, rows);
        CheckBox replyLike = (CheckBox) reply.findViewById(R.id.comment_like2);
        CheckBox secondLike = (CheckBox) second.findViewById(R.id.comment_like);
        CheckBox firstLike = (CheckBox) third.findViewById(R.id.comment_like);
        secondLike.performClick();
        firstLike.performClick();
        replyLike.performClick();
        // Each box counts its own comment: 乙 goes 0 to 1, 甲 goes 1 to 2, 丙 goes 0 to 1; tapping 甲
        // again takes this user's like away, 2 to 1.
        assertEquals("1 赞", secondLike.getText().toString());
        assertEquals("2 赞", firstLike.getText().toString());
        assertEquals("1 赞", replyLike.getText().toString());
        firstLike.performClick();
        assertEquals("1 赞", firstLike.getText().toString());
        // Five likeComment calls in all: the one seeded above plus the four taps.
        Backend.waitFor(() -> server.calls().stream().filter(c -> c.startsWith("likeComment ")).count() == 5);

        // a ListView hands a row that left the screen back for another comment of its type, then back
        rows.getAdapter().getView(2, second, rows);
        // Rebinding row 1's view to 甲 and back to 乙 must send no further like request within a
        // second of idle time, and the box must come back checked at 乙's own count of 1.
        View again = rows.getAdapter().getView(1, second, rows);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(5, server.calls().stream().filter(c -> c.startsWith("likeComment ")).count());
        assertTrue(((CheckBox) again.findViewById(R.id.comment_like)).isChecked());
        assertEquals("1 赞", ((CheckBox) again.findViewById(R.id.comment_like)).getText().toString());
    }
}
