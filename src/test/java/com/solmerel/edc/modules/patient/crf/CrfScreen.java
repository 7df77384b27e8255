package com.solmerel.edc.modules.patient.crf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmerel.edc.R;
import com.solmerel.edc.newclient.widget.base.BaseFieldWidget;

import com.galnevan.library.base.runtime.RunDataIns;
import com.galnevan.library.cache.AppCache;
import com.galnevan.library.data.bean.CrfSection;
import com.galnevan.library.data.bean.FieldItemsEntity;
import com.galnevan.library.data.bean.PatientCrfTree;
import com.galnevan.library.data.bean.Study;
import com.galnevan.library.data.bean.StudyPatient;
import com.solmerel.edc.TestSupport;
import com.solmerel.edc.config.CrfInfo;
import com.solmerel.edc.db.PatientManager;
import com.solmerel.edc.http.result.ListCrfSectionCallBack;
import com.solmerel.edc.http.result.ListPatientCallBack;
import com.solmerel.edc.http.result.ListStudyCallBack;
import com.solmerel.edc.http.result.MCallBack;
import com.solmerel.edc.http.taskiml.TaskCrf;
import com.solmerel.edc.http.taskiml.TaskPatient;
import com.solmerel.edc.http.taskiml.TaskStudy;
import com.solmerel.edc.modules.patient.RefreshManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** Test plumbing: the state the home and patient screens leave, and the CRF screen opened as PatientFragment opens it. */
public final class CrfScreen {
    public static List<PatientCrfTree> tree;
    public static StudyPatient patient;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private CrfScreen() {
    }

    /** Logs in, chooses the study and site as the home screen does, and reads the patient and its CRF tree. */
    public static void choose(String user, String password, int studyId, int siteId, int patientId) throws Exception {
        TestSupport.login(user, password);
        Object[] out = new Object[3];
        TaskStudy.getInstance().getStudyList(new ListStudyCallBack() {
            public void onError(Call call, Exception e, int id) { out[0] = e; }
            public void onResponse(List<Study> list, int id) {
                for (Study s : list) if (s.getId() == studyId) out[0] = s;
            }
        });
        TestSupport.await(() -> out[0] != null);
        RunDataIns.INS.getIns().setCurrentStudy((Study) out[0]);
        RunDataIns.INS.getIns().setSiteId(siteId);
        TaskPatient.getInstance().getPatients(studyId, siteId, new ListPatientCallBack() {
            public void onError(Call call, Exception e, int id) { out[1] = e; }
            public void onResponse(List<StudyPatient> list, int id) {
                for (StudyPatient p : list) if (p.getId() == patientId) out[1] = p;
            }
        });
        TestSupport.await(() -> out[1] != null);
        patient = (StudyPatient) out[1];
        PatientManager.getInstance().savePatientList(java.util.Collections.singletonList(patient)); // as the home list does
        RefreshManager.getNewIns().setPatient(patient);
        AppCache.getIns().saveCrfModel(true); // as the CRF-mode home (MainActivity) does
        TaskCrf.getInstance().getPatientCrfTree(patientId, new MCallBack<List<PatientCrfTree>>() {
            public void onError(Call call, Exception e, int id) { out[2] = e; }
            public void onResponse(List<PatientCrfTree> list, int id) { out[2] = list; }
        });
        TestSupport.await(() -> out[2] != null);
        tree = (List<PatientCrfTree>) out[2];
    }

    /** The patient's CRF tree as the server has it now. */
    public static List<PatientCrfTree> serverTree(int patientId) throws Exception {
        Object[] out = new Object[1];
        TaskCrf.getInstance().getPatientCrfTree(patientId, new MCallBack<List<PatientCrfTree>>() {
            public void onError(Call call, Exception e, int id) { out[0] = e; }
            public void onResponse(List<PatientCrfTree> list, int id) { out[0] = list; }
        });
        TestSupport.await(() -> out[0] != null);
        return (List<PatientCrfTree>) out[0];
    }

    /** The CRF's sections as the server has them now. */
    public static List<CrfSection> serverSections(int crfId, int visitId) throws Exception {
        Object[] out = new Object[1];
        TaskCrf.getInstance().getCrfSectionList(patient.getId(), crfId, visitId, new ListCrfSectionCallBack() {
            public void onError(Call call, Exception e, int id) { out[0] = e; }
            public void onResponse(List<CrfSection> list, int id) { out[0] = list; }
        });
        TestSupport.await(() -> out[0] != null);
        return (List<CrfSection>) out[0];
    }

    /** The saved item of a field in a section (or in its rows), null when there is none. */
    public static FieldItemsEntity item(CrfSection section, String fieldId) {
        if (section.getFieldItems() != null) {
            for (FieldItemsEntity it : section.getFieldItems()) {
                if (fieldId.equals(it.getFieldId())) {
                    return it;
                }
            }
        }
        return null;
    }

    /**
     * Starts the screen that activity "from" asked for, with a copy of its intent made through a
     * Parcel, as Android hands it over (Robolectric would otherwise share the extras' objects).
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return track(Robolectric.buildActivity(type, copy)).setup().get();
    }

    private static <C extends ActivityController<?>> C track(C controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys the screens a test opened (for @After): their fragments and widgets leave the
     * process-wide EventBus, as when the user leaves them.
     */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        opened.clear();
    }

    /** The activity gets its window focus back, as when the screen it started closes. */
    public static void refocus(Activity a) {
        a.getWindow().getDecorView().dispatchWindowFocusChanged(true);
    }

    private static NetworkInfo network;

    /** Cuts the device off the network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Brings the network back after offline(). */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** Types into the text box of an EditWidget. */
    public static void type(View root, String fieldId, String text) {
        ((EditText) widget(root, fieldId).findViewById(R.id.et_editview)).setText(text);
    }

    /** The intent PatientFragment builds for a tapped CRF row (tab parentPos, row childPos). */
    public static Intent intent(int parentPos, int childPos) {
        PatientCrfTree visit = tree.get(parentPos);
        CrfInfo.setCurrentCrfStatus(Integer.parseInt(visit.getChildren().get(childPos).getAttributes().getCrfStatus()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrfInputActivity.class);
        intent.putExtra("studyPatientId", patient.getId());
        intent.putExtra("crfId", visit.getChildren().get(childPos).getAttributes().getId());
        intent.putExtra("visitId", visit.getAttributes().getVisitId());
        intent.putExtra("list", (Serializable) tree);
        intent.putExtra("parentPos", parentPos);
        intent.putExtra("childPos", childPos);
        intent.putExtra("StudyPatient", patient);
        return intent;
    }

    /** Opens the CRF screen and waits until its form is drawn. */
    public static CrfInputActivity open(int parentPos, int childPos) throws Exception {
        CrfInputActivity a = track(Robolectric.buildActivity(CrfInputActivity.class, intent(parentPos, childPos))).setup().get();
        LinearLayout form = a.findViewById(R.id.content_container);
        TestSupport.await(() -> form.getChildCount() > 0);
        return a;
    }

    /** The drawn field widget with this field id (first match, depth first). */
    @SuppressWarnings("unchecked")
    public static <T extends BaseFieldWidget> T widget(View root, String fieldId) {
        if (root instanceof BaseFieldWidget && ((BaseFieldWidget) root).getCrfField() != null
                && fieldId.equals(((BaseFieldWidget) root).getCrfField().getFieldId())) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = widget(((ViewGroup) root).getChildAt(i), fieldId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
