/*
 * A process-wide registry: sinks are added through registerReportInstance, and every report call
 * then fans out to all of them.
 */
package com.ixriza.sdk.report.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Holds the registered report sinks and hands each report on to every one of them.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    /**
     * A sink may register another while a report is handed on.
     */
    private final List<IReportInstance> reportInstances = new CopyOnWriteArrayList<>();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void registerReportInstance(IReportInstance reportInstance) {
        // There is no duplicate check, so a sink registered twice receives each report twice.
        reportInstances.add(reportInstance);
    }

    /**
     * Hands one report on to each sink in the order they registered, e.g.
     * {@code report(sink -> sink.reportPay(value))}.
     */
    public void report(Consumer<IReportInstance> report) {
        // The loop walks a snapshot, so a sink registered during this loop gets only later
        // reports. An exception from one sink ends the loop, and later sinks miss that report.
        for (IReportInstance reportInstance : reportInstances) {
            report.accept(reportInstance);
        }
    }
}
