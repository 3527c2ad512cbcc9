/*
 * On open, builds the window: a layered game area with the game client below a transparent overlay
 * component, and the sidebar on the east, then repaints the game area every 50 ms so overlays are
 * redrawn. close stops the timer and disposes the frame.
 */
package net.runelite.client.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import net.runelite.ContentConstants;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.standalone.Client;

/**
 * The client window: the game view in the middle with the overlays drawn over it, and the
 * sidebar on the right.
 */
@Singleton
public class ClientUI
{
	@Inject
	private Client client;

	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private OverlayManager overlayManager;

	private JFrame frame;
	private Timer frameTimer;

	public void open(Runnable onClose)
	{
		// A plain JComponent is not opaque, so the game shows wherever the overlays draw nothing.
		final JComponent overlayLayer = new JComponent()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				overlayManager.render((Graphics2D) g);
			}
		};
		final JLayeredPane gameArea = new JLayeredPane()
		{
			@Override
			public void doLayout()
			{
				// JLayeredPane has no layout manager, so each layer is stretched here to the full
				// area.
				for (Component component : getComponents())
				{
					component.setBounds(0, 0, getWidth(), getHeight());
				}
			}
		};
		gameArea.setPreferredSize(client.getPreferredSize());
		gameArea.add(client, JLayeredPane.DEFAULT_LAYER);
		// PALETTE_LAYER is above DEFAULT_LAYER, so overlays paint over the game.
		gameArea.add(overlayLayer, JLayeredPane.PALETTE_LAYER);

		frame = new JFrame(ContentConstants.SERVER_NAME);
		// The window stays open until onClose acts.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				onClose.run();
			}
		});
		frame.getContentPane().add(gameArea, BorderLayout.CENTER);
		frame.getContentPane().add(clientToolbar, BorderLayout.EAST);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		// Focus goes to the game so KeyManager, its key listener, gets keys at once.
		client.requestFocusInWindow();

		// Each frame the game view and the overlays over it are drawn again.
		frameTimer = new Timer(50, e -> gameArea.repaint());
		frameTimer.start();
	}

	public void close()
	{
		// close before open does nothing.
		if (frame != null)
		{
			frameTimer.stop();
			frame.dispose();
		}
	}
}
