/*
 * Every hook has a default body that only passes the answer on, and the chains end in the empty
 * onDialogResult and onItemSelected.
 */
package callback;

/**
 * 弹窗及异步结果回调。调用方只调入口方法：是/否答案调 onResult(boolean)，
 * 文本答案调 onResult(String)，对象答案调 onSuccess(Object)。
 * 基类方法按顺序转交给下一个，子类覆盖其中任一方法（并调用 super）都能收到答案：
 * onResult(boolean) → onConfirm → onDialogResult；
 * onSuccess → onResult(Object) → （String 时）onResult(String) → onAction → onItemSelected。
 */
public class DialogCallback {

    public void onResult(boolean result) {
        onConfirm(result);
    }

    public void onConfirm(boolean confirm) {
        onDialogResult(confirm);
    }

    public void onDialogResult(boolean result) {
    }

    /**
     * An override that does not call super cuts off every hook after it in the chain.
     */
    public void onSuccess(Object result) {
        onResult(result);
    }

    public void onResult(Object result) {
        // Non-String objects stop here, so onAction and onItemSelected never receive them.
        if (result instanceof String) {
            onResult((String) result);
        }
    }

    public void onResult(String result) {
        onAction(result);
    }

    public void onAction(String action) {
        onItemSelected(action);
    }

    /** 列表弹窗选中的行号（十进制字符串） */
    public void onItemSelected(String index) {
    }
}
