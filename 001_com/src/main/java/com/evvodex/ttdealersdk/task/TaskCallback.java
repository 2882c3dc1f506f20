/*
 * Callback that receives a loaded TaskEntity when ready, or a failure signal.
 */
package com.evvodex.ttdealersdk.task;

import com.evvodex.ttdealersdk.entity.response.sql.TaskEntity;

public interface TaskCallback {

    void onTaskReady(TaskEntity task);

    void onFailure();

}
