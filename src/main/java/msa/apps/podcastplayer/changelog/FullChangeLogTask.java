/*
 * Background task that builds the changelog HTML and then shows it. Both steps pass the
 * ChangeLog's isFirstRun() value, so the first-run flag decides both what is built and how it is
 * shown.
 */
package msa.apps.podcastplayer.changelog;

class FullChangeLogTask extends SafeAsyncTask<Void, Void, String> {
    final ChangeLog changeLog;

    FullChangeLogTask(final ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    protected String loadFullLog(final Void... params) {
        return changeLog.buildHtml(changeLog.isFirstRun());
    }

    protected void showLog(final String htmlString) {
        changeLog.showChangeLog(changeLog.isFirstRun(), htmlString);
    }

    @Override
    protected String doInBackground(final Void... params) {
        return loadFullLog(params);
    }

    @Override
    protected void onPostExecute(final String htmlString) {
        showLog(htmlString);
    }
}
