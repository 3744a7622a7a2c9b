/*
 * Mutable holder giving shared access to one EventReportHandler.
 */
package app.event.report;

public class ReportHandlerHolder {
    public EventReportHandler handler;
}
