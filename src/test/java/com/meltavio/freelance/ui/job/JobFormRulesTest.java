/*
 * Walks the job form's required cells in their checking order and presses save after each step to
 * see which message refuses it. Each step fills only the cell that was just reported, so a message
 * that appears out of order fails the test. After every check passes, the test finds the saved job
 * in my jobs. It then checks that back on a form with a typed title asks first, while back on an
 * untouched form closes it. Navigation, dialog and list helpers come from JobJobsTest; click,
 * type, open and waitUntil come from AppTestCase.
 */
package com.meltavio.freelance.ui.job;

import static com.meltavio.freelance.ui.job.JobJobsTest.button;
import static com.meltavio.freelance.ui.job.JobJobsTest.dialog;
import static com.meltavio.freelance.ui.job.JobJobsTest.item;
import static com.meltavio.freelance.ui.job.JobJobsTest.menu;
import static com.meltavio.freelance.ui.job.JobJobsTest.pickRegion;
import static com.meltavio.freelance.ui.job.JobJobsTest.myJobs;
import static com.meltavio.freelance.ui.job.JobJobsTest.row;
import static com.meltavio.freelance.ui.job.JobJobsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.meltavio.freelance.AppTestCase;
import com.meltavio.freelance.R;
import com.meltavio.freelance.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The job form's checks (each cell's CheckFace, in the form's order): the first missing or wrong value stops the save. */
public class JobFormRulesTest extends AppTestCase {

    /**
     * Clears earlier toasts so the assertion reads only the toast raised by this save. No wait is
     * made, so the refusal toast must already be showing when click returns.
     */
    private static void refused(JobChangeActivity form, int message) {
        ShadowToast.reset();
        click(form, R.id.button_save);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCellRefusesAMissingOrWrongValue() {
        MainActivity main = tab("13910130001", 1);
        menu(main, 101);
        JobChangeActivity form = open(JobChangeActivity.class);
        // On an empty form the join type is the first cell checked.
        refused(form, R.string.msg_job_apply_type_lost);
        click(form, R.id.cell_job_change_joinType);
        item(dialog(form, "joinType"), 1);
        refused(form, R.string.msg_job_title_lost);
        type(form, R.id.editText_title, "规则招工");
        refused(form, R.string.msg_person_number_lost);
        // "0" fills the cell but is below its minimum, so the same cell gives a second, different
        // message.
        type(form, R.id.editText_person_number, "0");
        refused(form, R.string.msg_person_number_min);
        type(form, R.id.editText_person_number, "2");
        refused(form, R.string.msg_salary_lost);
        click(form, R.id.cell_job_change_salary);
        // Unlike fillAndSave's position 0, this pay type opens no salary dialog, so the next check
        // is reached straight away.
        item(dialog(form, "payType"), 4);
        refused(form, R.string.msg_job_admin_lost);
        click(form, R.id.cell_job_change_admin);
        // 114 is the request code the form uses when it opens the region picker.
        pickRegion(form, 114, "四川省", "成都市", "武侯区");
        refused(form, R.string.msg_job_street_lost);
        // An address of only spaces counts as missing, the same as an empty one.
        type(form, R.id.editText_address, "  ");
        refused(form, R.string.msg_job_street_lost);
        type(form, R.id.editText_address, "科华路2号");
        refused(form, R.string.msg_work_require_lost);
        type(form, R.id.editText_detail, "会水电");
        refused(form, R.string.msg_contact_person_lost);
        type(form, R.id.editText_contact, "Tom");
        // A filled contact name can still be refused, so presence is not the only check on this
        // cell.
        refused(form, R.string.msg_person_error);
        type(form, R.id.editText_contact, "王老板");
        // The phone is emptied so that its missing-value check is the one reached.
        type(form, R.id.editText_phone, "");
        refused(form, R.string.msg_contact_info_lost);
        type(form, R.id.editText_phone, "12345");
        // A malformed phone is refused with a dialog rather than a toast, so refused() cannot be
        // used here.
        click(form, R.id.button_save);
        AlertDialog phone = dialog(form, "phone");
        assertEquals(form.getString(R.string.msg_contact_info_error),
                ((TextView) phone.findViewById(android.R.id.message)).getText().toString());
        button(phone, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog leaves the form open for a correction.
        assertFalse(form.isFinishing());

        type(form, R.id.editText_phone, "13910130001");
        click(form, R.id.button_save);
        // Once every check passes, the save finishes the form.
        waitUntil(form::isFinishing);
        // the checks passed: the job went out (面议, so no amount asked)
        row(myJobs("13910130001").getWindow().getDecorView(), "规则招工");

        // A title typed but not saved is an edit: back asks first. An untouched form just closes.
        menu(main, 101);
        // A fresh form from the same menu item, where only the title is typed.
        JobChangeActivity typed = open(JobChangeActivity.class);
        type(typed, R.id.editText_title, "未存招工");
        typed.onBackPressed();
        dialog(typed, "dialog");
        assertFalse(typed.isFinishing());
        menu(main, 101);
        // A second fresh form where nothing is touched before back.
        JobChangeActivity untouched = open(JobChangeActivity.class);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
    }
}
