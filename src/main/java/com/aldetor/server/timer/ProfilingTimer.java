package com.aldetor.server.timer;

import java.util.Timer;

/**
 * таймер с флагами, задающими, что нужно профилировать
 * при работе сервера.
 */

public class ProfilingTimer extends Timer {
	
	/**
	 * true если нужно профилировать использование памяти.
	 */
	private boolean m_AllocRecording;
	/**
	 * true если нужно профилировать использование процессора.
	 */
	private boolean m_CPURecording;
	/**
	 * true если нужно профилировать потоки.
	 */
	private boolean m_ThreadProfiling;
	/**
	 * true если нужно выводить данные об использовании ресурсов.
	 */
	private boolean m_VMTelemetryRecording;

	/**
	 * @param pname - имя потока обслуживающего данный таймер.
	 */
	public ProfilingTimer(String pname) {
		super(pname);
	}

	/**
	 * задаем флаг, показывающий нужно или нет обрабатывать занятие памяти на сервере.
	 * @param pAllocRecording - true если нужно профилировать использование памяти.
	 */
	public void setAllocRecording(boolean pAllocRecording) {
		m_AllocRecording = pAllocRecording;
	}

	/**
	 * задаем флаг, показывающий нужно или нет обрабатывать использование процессора на сервере.
	 * @param pCPURecording - true если нужно профилировать использование процессора.
	 */
	public void setCPURecording(boolean pCPURecording) {
		m_CPURecording = pCPURecording;
	}

	/**
	 * задаем флаг, показывающий нужно или нет профилировать потоки на сервере.
	 * @param pThreadProfiling - true если нужно профилировать потоки.
	 */	
	public void setThreadProfiling(boolean pThreadProfiling) {
		m_ThreadProfiling = pThreadProfiling;
	}

	/**
	 * задаем флаг, показывающий нужно или нет собирать телеметрию на сервере.
	 * @param pVMTelemetryRecording - true если нужно собирать телеметрию.
	 */
	public void setVMTelemetryRecording(boolean pVMTelemetryRecording) {
		m_VMTelemetryRecording = pVMTelemetryRecording;
	}

	/**
	 *  узнаем, нужно или нет в настоящий момент обрабатывать занятие памяти на сервере.
	 */
	public boolean isAllocRecording() {
		return m_AllocRecording;
	}

	/**
	 * узнаем, нужно ли профилировать использование процессора.
	 */
	public boolean isCPURecording() {
		return m_CPURecording;
	}

	/**
	 * узнаем, нужно ли профилировать потоки.
	 */
	public boolean isThreadProfiling() {
		return m_ThreadProfiling;
	}

	/**
	 * узнаем, нужно ли собирать телеметрию.
	 */
	public boolean isVMTelemetryRecording() {
		return m_VMTelemetryRecording;
	}

}
