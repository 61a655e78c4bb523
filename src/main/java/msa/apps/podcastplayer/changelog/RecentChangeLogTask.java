/*
 * Background task that builds the changelog HTML and shows it, with the flag fixed at true for
 * both steps, unlike the full task, which passes isFirstRun().
 */
package msa.apps.podcastplayer.changelog;

class RecentChangeLogTask extends SafeAsyncTask<Void, Void, String> {
    final ChangeLog changeLog;

    RecentChangeLogTask(final ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    protected String loadRecentLog(final Void... params) {
        return changeLog.buildHtml(true);
    }

    protected void showLog(final String htmlString) {
        changeLog.showChangeLog(true, htmlString);
    }

    @Override
    protected String doInBackground(final Void... params) {
        return loadRecentLog(params);
    }

    @Override
    protected void onPostExecute(final String htmlString) {
        showLog(htmlString);
    }
}
