/*
 * Runs a CodeBlock on a background thread through AsyncTask, then runs a completion CodeBlock on
 * the main thread, with optional cancellation.
 */
package com.valnotix.adr.util;

import android.os.AsyncTask;

public class AsyncHelper {

    private CodeBlock doneCodeBlock;
    private AsyncTask<CodeBlock, Integer, Long> helperTask;

    public void ExecuteBlock(CodeBlock block, CodeBlock doneBlock) {

        doneCodeBlock = doneBlock;
        helperTask = new AsyncHelperTask().execute(block);

    }

    public void Cancel() {
        if (helperTask != null) helperTask.cancel(true);
    }

    private class AsyncHelperTask extends AsyncTask<CodeBlock, Integer, Long> {

        /**
         * Captured when the task is created, so a later ExecuteBlock call cannot swap this task's
         * completion block.
         */
        private final CodeBlock taskDoneBlock = doneCodeBlock;

        protected Long doInBackground(CodeBlock... codeBlocks) {
            int count = codeBlocks.length;
            for (int i = 0; i < count; i++) {
                codeBlocks[i].execute();
                // Cancellation is checked only after each block finishes.
                if (isCancelled()) break;
            }
            return 1L;
        }
        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Long result) {
            taskDoneBlock.execute();
        }
    }
}
