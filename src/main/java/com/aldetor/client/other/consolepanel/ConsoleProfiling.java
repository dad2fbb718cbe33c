/*
 * A Swing console panel that lets an operator start, stop and snapshot server profiling, and
 * switch CPU and allocation recording on or off. Each button or checkbox click sends a
 * ServerMessage through remoteUser. Its process method runs on the server, changes the server's
 * profiling flag or the profiling timer, and replies with a ClientMessage. The reply's process
 * method runs on the client, finds this panel through the console management panel, writes a
 * status line into the text area and sets which buttons are enabled. Button enablement is
 * therefore driven only by server replies, never by the click handlers themselves.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JTextArea;

public class ConsoleProfiling extends ConsoleOptionPanel implements ConsoleConstants
	{

	/**
	 * The click handlers never change these buttons' enabled state; only the static reply messages
	 * do, through the getters below.
	 */
	private  FormButton startButton, stopButton, snapshotButton;
	private  FormCheckBox cb_CPUProfilig, cb_allocationsProfiling;

	/**
	 * Status output: start and stop replies replace its whole text, while snapshot and recording
	 * replies append a line.
	 */
	private final JTextArea textArea;

	/**
	 * All widgets are created before doConstruct runs, because doConstruct adds them to the layout
	 * and would otherwise add nulls.
	 */
	public ConsoleProfiling(final RemoteUser remoteUser, final Object caption)
		{
		super(remoteUser, caption);

		startButton = new FormButton(RS.getString("start"));
		// Initial state allows only Start; Stop and Snapshot stay disabled until a successful
		// start reply enables them.
		startButton.setEnabled(true);
		startButton.setPreferredSize(new Dimension(100, 20));

		startButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				try
				{
					// Only sends the request; the button stays enabled until the reply arrives,
					// and a send failure is just printed, leaving the UI unchanged.
					ConsoleProfiling.this.remoteUser.send(profileStartMessage());
				}

				catch (Exception exception)
					{
					exception.printStackTrace();
					}
				}
			});

		stopButton = new FormButton(RS.getString("stop"));
		stopButton.setEnabled(false);
		stopButton.setPreferredSize(new Dimension(100, 20));

		stopButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				try
				{
					ConsoleProfiling.this.remoteUser.send(profileStopMessage());
				}

				catch (Exception exception)
					{
					exception.printStackTrace();
					}
				}
			});

		snapshotButton = new FormButton(RS.getString("snapshot"));
		snapshotButton.setEnabled(false);
		snapshotButton.setPreferredSize(new Dimension(100, 20));

		snapshotButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				try
				{
					ConsoleProfiling.this.remoteUser.send(profileSnapshotMessage());
				}

				catch (Exception exception)
					{
					exception.printStackTrace();
					}
				}
			});

		// The constructor's second argument is not relied on, since the selection is cleared right
		// after; both recording checkboxes start unchecked on the client without any message being
		// sent for that initial state.
		cb_CPUProfilig = new FormCheckBox("", true);
		cb_CPUProfilig.setPreferredSize(new Dimension(18, 18));
		cb_CPUProfilig.setSelected(false);
		cb_CPUProfilig.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				try
				{
					// Sends the checkbox's new selection; the server applies it to its profiling
					// timer and echoes the same flag back for the status line.
					ConsoleProfiling.this.remoteUser.send(setCPUProfilingMessage(cb_CPUProfilig.isSelected()));
				}

				catch (Exception exception)
					{
					exception.printStackTrace();
					}
				}
			});

		cb_allocationsProfiling = new FormCheckBox("", true);
		cb_allocationsProfiling.setPreferredSize(new Dimension(18, 18));
		cb_allocationsProfiling.setSelected(false);
		cb_allocationsProfiling.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
				{
				try
				{
					ConsoleProfiling.this.remoteUser.send(setAllocProfilingMessage(cb_allocationsProfiling.isSelected()));
				}

				catch (Exception exception)
					{
					exception.printStackTrace();
					}
				}
			});

		textArea = new JTextArea();

		textArea.setMargin(new Insets(1, 4, 1, 4));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		// A fixed preferred size keeps the wrapped text area from growing with its content inside
		// the horizontal box.
		textArea.setPreferredSize(new Dimension(200, 100));

		textArea.setBackground(PropertyUtils.getColorProperty("chat.input.text.bgcolor"));
		textArea.setForeground(PropertyUtils.getColorProperty("chat.input.text.font.color"));
		textArea.setFont(new Font(PropertyUtils.getStringProperty("chat.input.text.font.face"), 0,
			PropertyUtils.getIntProperty("chat.input.text.font.size")));

		doConstruct();
	}

	/**
	 * Builds a vertical stack: top glue, then a row holding the button column, the checkbox column
	 * and a matching column of plain-text labels, then a row holding the status text area.
	 * Checkboxes and labels line up only because they are added in the same order.
	 */
	private void doConstruct()
		{
		Box box = Box.createVerticalBox();

		box.add(Box.createVerticalGlue());

		Box b = Box.createHorizontalBox();

		Box b1 = Box.createVerticalBox();

		b1.add(Box.createVerticalStrut(1));
		b1.add(startButton);

		b1.add(Box.createVerticalStrut(1));
		b1.add(snapshotButton);

		b1.add(Box.createVerticalStrut(1));
		b1.add(stopButton);

		b1.add(Box.createVerticalStrut(1));
		b.add(b1);
		b.add(Box.createHorizontalGlue());

		Box b2 = Box.createVerticalBox();

		b2.add(cb_CPUProfilig);
		b2.add(cb_allocationsProfiling);
		b.add(b2);

		Box b3 = Box.createVerticalBox();

		b3.add(new FormLabel("CPUProfiling"));
		b3.add(new FormLabel("AllocProfiling"));
		b.add(b3);

		box.add(b);

		Box b4 = Box.createHorizontalBox();

		b4.add(textArea);
		b4.add(Box.createHorizontalGlue());

		box.add(b4);

		setLayout(new BorderLayout());
		add(box, BorderLayout.CENTER);
		}

	/**
	 * Both option-panel hooks are empty here; all of this panel's work happens in its button and
	 * checkbox listeners.
	 */
	public void execute() throws Exception
		{
		}

	public void updating()
		{
		}

	/**
	 * Being static, the message holds no reference to this panel, which is why every reply has to
	 * look the panel up again on the client.
	 */
	private static ServerMessage profileStartMessage()
		{
		return new ServerMessage()
			{
			public void process(Server server, ConnectionWithClient connection) throws Exception
				{
				try
				{
					System.err.println("Stop previous profiling and save snapshot");
					// Blocks the server thread running this message for 5000 ms; the two println
					// calls only log, and the profiling flag is set after the wait.
					Thread.sleep(5000);
					System.err.println("Start profiling");

					server.setProfilingStarted(true);
					connection.send(profileStartMessageReply(true));
				}
				catch (Exception e)
					{
					// Reached if anything in the try throws, including sending the success reply,
					// so in that case the client may get a failure reply after an attempted
					// success one.
					connection.send(profileStartMessageReply(false));
					e.printStackTrace();
					}
				}
			};
		}

	private static ClientMessage profileStartMessageReply(final boolean success)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				// Looks up the option panel at index 14 and casts it; the cast throws
				// ClassCastException if that slot holds any other panel type.
				final ConsoleProfiling consoleProfiling = (ConsoleProfiling) remoteUser.mainWindow.consoleInfo.consolePanel
					.getConsoleManagementPanel().getConsoleOptionPanel(14);
				if (success)
					{
					consoleProfiling.getTextArea().setText(
						"Profiling started successfully" + new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]")
							.format(new Date(System.currentTimeMillis())) + "\r\n");
					consoleProfiling.getStartButton().setEnabled(false);
					consoleProfiling.getStopButton().setEnabled(true);
					consoleProfiling.getSnapshotButton().setEnabled(true);
					}
				else
					{
					consoleProfiling.getTextArea().setText(
						"Profiling started with errors" + new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]")
							.format(new Date(System.currentTimeMillis())) + "\r\n");
					// After a failed start, Stop stays usable so the operator can reset the flag,
					// but Snapshot is kept disabled.
					consoleProfiling.getStartButton().setEnabled(false);
					consoleProfiling.getStopButton().setEnabled(true);
					consoleProfiling.getSnapshotButton().setEnabled(false);
					}
				}
			};
		}

	/**
	 * Has no try block: the reply is always built with true, and any exception propagates to the
	 * caller of process.
	 */
	private static ServerMessage profileStopMessage()
		{
		return new ServerMessage()
			{
			public void process(Server server, ConnectionWithClient connection) throws Exception
				{
				server.setProfilingStarted(false);
				connection.send(profileStopMessageReply(true));
				}
			};
		}

	private static ClientMessage profileStopMessageReply(final boolean success)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				final ConsoleProfiling consoleProfiling = (ConsoleProfiling) remoteUser.mainWindow.consoleInfo.consolePanel
					.getConsoleManagementPanel().getConsoleOptionPanel(14);
				if (success)
					{
					consoleProfiling.getTextArea().setText(
						"Profiling stopped successfully" + new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]")
							.format(new Date(System.currentTimeMillis())) + "\r\n");
					// Both branches leave the same enablement, only Start usable, so a stop always
					// returns the panel to its initial button state.
					consoleProfiling.getStartButton().setEnabled(true);
					consoleProfiling.getStopButton().setEnabled(false);
					consoleProfiling.getSnapshotButton().setEnabled(false);
					}
				else
					{
					consoleProfiling.getTextArea().setText(
						"Profiling stopped with errors" + new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]")
							.format(new Date(System.currentTimeMillis())) + "\r\n");
					consoleProfiling.getStartButton().setEnabled(true);
					consoleProfiling.getStopButton().setEnabled(false);
					consoleProfiling.getSnapshotButton().setEnabled(false);
					}
				}
			};
		}

	/**
	 * The server side only sends a reply; a false reply is sent only when sending the true one
	 * throws.
	 */
	private static ServerMessage profileSnapshotMessage()
		{
		return new ServerMessage()
			{
			public void process(Server server, ConnectionWithClient connection) throws Exception
				{
				try
				{
					connection.send(profileSnapshotMessageReply(true));
				}
				catch (Exception e)
					{
					connection.send(profileSnapshotMessageReply(false));
					e.printStackTrace();
					}
				}
			};
		}

	private static ClientMessage profileSnapshotMessageReply(final boolean success)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				final ConsoleProfiling consoleProfiling = (ConsoleProfiling) remoteUser.mainWindow.consoleInfo.consolePanel
					.getConsoleManagementPanel().getConsoleOptionPanel(14);
				if (success)
					{
					// Appends rather than replaces, so the start message and earlier snapshot
					// lines stay visible.
					consoleProfiling.getTextArea().append(
						"Snapshot saved successfully at "
							+ new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]").format(new Date(System.currentTimeMillis())) + "\r\n");
					}
				else
					{
					consoleProfiling.getTextArea().append("Snapshot saved with errors" + new SimpleDateFormat("[yyyy-MM-dd_HH;mm;ss]")
						.format(new Date(System.currentTimeMillis())) + "\r\n");
					}
				}
			};
		}

	private static ServerMessage setCPUProfilingMessage(final boolean isCPURecording)
		{
		return new ServerMessage()
			{
			public void process(Server server, ConnectionWithClient connection) throws Exception
				{
				// Applies the flag to the server's profiling timer and echoes the same value, so
				// the client's status line reflects the request rather than a value read back from
				// the timer.
				server.getProfilingTimer().setCPURecording(isCPURecording);
				connection.send(setCPUProfilingMessageReply(isCPURecording));
				}
			};
		}

	private static ServerMessage setAllocProfilingMessage(final boolean isAllocRecording)
		{
		return new ServerMessage()
			{
			public void process(Server server, ConnectionWithClient connection) throws Exception
				{
				server.getProfilingTimer().setAllocRecording(isAllocRecording);
				connection.send(setAllocProfilingMessageReply(isAllocRecording));
				}
			};
		}

	private static ClientMessage setCPUProfilingMessageReply(final boolean isCPURecording)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				final ConsoleProfiling consoleProfiling = (ConsoleProfiling) remoteUser.mainWindow.consoleInfo.consolePanel
					.getConsoleManagementPanel().getConsoleOptionPanel(14);
				if (isCPURecording)
					{
					// The status text is fixed English, not looked up through RS like the button
					// captions.
					consoleProfiling.getTextArea().append("CPU Recording Enabled\r\n");
					}
				else
					{
					consoleProfiling.getTextArea().append("CPU Recording Disabled\r\n");
					}
				}
			};
		}

	private static ClientMessage setAllocProfilingMessageReply(final boolean isAllocRecording)
		{
		return new ClientMessage()
			{
			public void process(RemoteUser remoteUser) throws Exception
				{
				final ConsoleProfiling consoleProfiling = (ConsoleProfiling) remoteUser.mainWindow.consoleInfo.consolePanel
					.getConsoleManagementPanel().getConsoleOptionPanel(14);
				if (isAllocRecording)
					{
					consoleProfiling.getTextArea().append("Allocation Recording Enabled\r\n");
					}
				else
					{
					consoleProfiling.getTextArea().append("Allocation Recording Disabled\r\n");
					}
				}
			};
		}

	/**
	 * Public so the static reply messages, which have only the looked-up panel, can reach its
	 * widgets.
	 */
	public JTextArea getTextArea()
		{
		return textArea;
		}

	public FormButton getStartButton()
		{
		return startButton;
		}

	public FormButton getStopButton()
		{
		return stopButton;
		}

	public FormButton getSnapshotButton()
		{
		return snapshotButton;
		}

	}
