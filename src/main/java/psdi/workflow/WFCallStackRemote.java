package psdi.workflow;

import psdi.mbo.MboRemote;

/**
 * <b>WFCallStackRemote</b> represents an instance of a workflow process. There is one
 * call stack unless one or more subprocesses are invoked. If a process has a
 * subprocess, then another record is added for the sub process. It is only
 * deactivated when the sub process stops.
 * */
public interface WFCallStackRemote extends MboRemote {
}
