/*
 * Stand-in for the game engine's client and for the game server behind it. The real engine is a
 * host program that is not here: this class holds the engine state the hooks read and write, is
 * the game view the window shows (a login screen, then a plain logged-in view; it draws no 3D),
 * and plays the server's part for script 96 (the chat command), which it prints and shows.
 */
package net.runelite.standalone;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;

import net.runelite.ContentConstants;
import net.runelite.api.GameState;
import net.runelite.api.VarClientStr;
import net.runelite.api.hooks.DrawCallbacks;

public class Client extends JPanel implements net.runelite.api.Client
{
	// ---- engine state used by the hooks ----
	/**
	 * Click masks, keyed by widget id << 32 plus the slot.
	 */
	public static NodeHashTable widgetClickMasks = new NodeHashTable(512);
	/**
	 * The opened interface groups, keyed by the id of the widget that hosts each.
	 */
	public static NodeHashTable interfaceParents = new NodeHashTable(8);
	/**
	 * True while a scrollbar drag holds on to the bar.
	 */
	public static boolean field911;
	public static int mouseWheelRotation;
	/**
	 * The size that root widgets are laid out against.
	 */
	public static int canvasWidth = 765;
	public static int canvasHeight = 503;

	/**
	 * Writes one pixel that was drawn with the given alpha: the colour in the low 24 bits, the
	 * alpha in the high 8.
	 */
	public static void drawAlpha(int[] pixels, int index, int rgb, int alpha)
	{
		pixels[index] = alpha << 24 | rgb & 0xffffff;
	}

	/**
	 * Sizes and places the widget against its parent (the canvas for a root without a host),
	 * then its children.
	 */
	public void revalidateWidget(Widget widget)
	{
		final Widget parent = widget.getParent();
		int width = canvasWidth;
		int height = canvasHeight;
		if (parent != null)
		{
			width = parent.scrollWidth != 0 ? parent.scrollWidth : parent.width;
			height = parent.scrollHeight != 0 ? parent.scrollHeight : parent.height;
		}
		TileItem.method1607(widget, width, height, false);
		class33.method678(widget, width, height);
		final Widget[][] groups = UserComparator5.Widget_interfaceComponents;
		GameShell.method1005(widget.id >>> 16 < groups.length ? groups[widget.id >>> 16] : null, widget, false);
	}

	// ---- game view and server stand-in ----
	private final ExecutorService gameThread = Executors.newSingleThreadExecutor(r ->
	{
		final Thread thread = new Thread(r, "Client");
		thread.setDaemon(true);
		return thread;
	});
	private final Map<VarClientStr, String> varcStrs = new EnumMap<>(VarClientStr.class);
	private volatile GameState gameState = GameState.LOGIN_SCREEN;
	private volatile boolean gpu;
	private volatile DrawCallbacks drawCallbacks;
	private volatile String lastServerMessage = "";
	private volatile String lastGameKey = "";

	public Client()
	{
		ViewportMouse.client = this;
		setPreferredSize(new Dimension(765, 503));
		setBackground(Color.BLACK);
		setFocusable(true);
		enableEvents(java.awt.AWTEvent.KEY_EVENT_MASK);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				requestFocusInWindow();
				if (gameState == GameState.LOGIN_SCREEN)
				{
					invoke(() -> setGameState(GameState.LOGGED_IN));
				}
			}
		});
	}

	/**
	 * Runs the task on the game's thread.
	 */
	public void invoke(Runnable task)
	{
		gameThread.execute(task);
	}

	public void setGameState(GameState state)
	{
		final GameState old = gameState;
		gameState = state;
		firePropertyChange("gameState", old, state);
		repaint();
	}

	/**
	 * The key listeners (the client's key manager among them) see each event first; the game
	 * uses only the events they leave unconsumed.
	 */
	@Override
	protected void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
		if (!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED)
		{
			lastGameKey = KeyEvent.getKeyModifiersText(e.getModifiers()) + " " + KeyEvent.getKeyText(e.getKeyCode());
			repaint();
		}
	}

	public String getLastGameKey()
	{
		return lastGameKey;
	}

	public String getLastServerMessage()
	{
		return lastServerMessage;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.WHITE);
		if (gameState == GameState.LOGIN_SCREEN)
		{
			g.drawString("Welcome to " + ContentConstants.SERVER_NAME, getWidth() / 2 - 60, getHeight() / 2 - 10);
			g.drawString("Click to log in", getWidth() / 2 - 40, getHeight() / 2 + 10);
			return;
		}
		g.drawString("Logged in to " + ContentConstants.SERVER_NAME, 20, getHeight() - 60);
		g.drawString("Last key used by the game: " + lastGameKey, 20, getHeight() - 40);
		g.drawString(lastServerMessage, 20, getHeight() - 20);
	}

	@Override
	public GameState getGameState()
	{
		return gameState;
	}

	@Override
	public boolean isGpu()
	{
		return gpu;
	}

	@Override
	public void setGpu(boolean gpu)
	{
		this.gpu = gpu;
	}

	@Override
	public DrawCallbacks getDrawCallbacks()
	{
		return drawCallbacks;
	}

	@Override
	public void setDrawCallbacks(DrawCallbacks drawCallbacks)
	{
		this.drawCallbacks = drawCallbacks;
	}

	@Override
	public net.runelite.api.widgets.Widget getWidget(int groupId, int childId)
	{
		final Widget[] group = groupId < UserComparator5.Widget_interfaceComponents.length
			? UserComparator5.Widget_interfaceComponents[groupId] : null;
		return group == null || childId >= group.length ? null : group[childId];
	}

	@Override
	public void setVar(VarClientStr varClientStr, String value)
	{
		varcStrs.put(varClientStr, value);
	}

	/**
	 * Script 96 sends the chatbox text to the server; this stand-in prints and shows it.
	 */
	@Override
	public void runScript(Object... args)
	{
		if (args.length > 0 && Integer.valueOf(96).equals(args[0]))
		{
			lastServerMessage = "Sent to server: " + varcStrs.get(VarClientStr.CHATBOX_TYPED_TEXT);
			System.out.println(lastServerMessage);
			repaint();
		}
	}
}
