/*
 * Four states: not started, in process, failed and succeeded.
 */
package lorletec;

enum ProcessStatus {

    NotStarted,
    InProcess,
    Failed,
    Success;
}
