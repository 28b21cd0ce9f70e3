// Replacement of Cloud Firestore, which no registry here serves: documents live in memory for the process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final Map<String, Object> data;

    DocumentReference(Map<String, Object> data) {
        this.data = new HashMap<>(data);
    }

    synchronized Map<String, Object> data() {
        return new HashMap<>(data);
    }

    public synchronized Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        data.put(field, value);
        // An unpaired last name is skipped silently, where Firestore rejects an odd count.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return Tasks.forResult(null);
    }
}
