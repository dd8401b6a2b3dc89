/*
 * Lets a producer hand out a Task through getTask and later settle it with setResult or
 * setException, both forwarding to the single held task.
 */
package tasks;

public class TaskCompletionSource<TResult> {
    private final com.huawei.hmf.tasks.a.a_2<TResult> task = new com.huawei.hmf.tasks.a.a_2<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setException(Exception e) {
        task.j(e);
    }

    public void setResult(TResult tResult) {
        task.k(tResult);
    }
}
