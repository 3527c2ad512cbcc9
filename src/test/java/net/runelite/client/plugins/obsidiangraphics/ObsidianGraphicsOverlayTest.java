/*
 * Tests the renderer status overlay against a fully started client. It looks for the two status
 * colours among the pixels of a rendered image and compares the returned width with the label's
 * text width. One test renders through the OverlayManager to show the overlay is registered and
 * draws only after login. The other tests call a separately built overlay directly to check its
 * label and colour, and the cases where it draws nothing. Static interface tables of the
 * standalone client are filled in by hand for the interface check, then set back to null in
 * finally.
 */
package net.runelite.client.plugins.obsidiangraphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.runelite.api.GameState;
import net.runelite.client.RuneLite;
import net.runelite.client.TestClient;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.gpu.GpuPlugin;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.standalone.Client;
import net.runelite.standalone.InterfaceParent;
import net.runelite.standalone.UserComparator5;
import net.runelite.standalone.Widget;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ObsidianGraphicsOverlayTest
{
	/**
	 * contains compares getRGB for equality, so at least one pixel must be painted in exactly this
	 * opaque colour.
	 */
	private static final int GREEN = new Color(155, 224, 181).getRGB();
	private static final int ORANGE = new Color(255, 185, 90).getRGB();

	private Client client;
	private ConfigManager configManager;
	private ObsidianGraphicsOverlay overlay;

	@Before
	public void startClient() throws Exception
	{
		TestClient.start(Files.createTempDirectory("overlay").toFile());
		client = RuneLite.getInjector().getInstance(Client.class);
		configManager = RuneLite.getInjector().getInstance(ConfigManager.class);
		// A second overlay built by hand from the same client and settings, so the tests can call
		// render directly and read the size it returns.
		overlay = new ObsidianGraphicsOverlay(client, configManager, configManager.getConfig(ObsidianGraphicsConfig.class));
	}

	@After
	public void stopClient()
	{
		RuneLite.getInjector().getInstance(RuneLite.class).shutdown();
	}

	@Test
	public void statusIsDrawnOverTheGameViewOnceLoggedIn() throws Exception
	{
		final BufferedImage image = new BufferedImage(300, 40, BufferedImage.TYPE_INT_ARGB);
		final OverlayManager overlayManager = RuneLite.getInjector().getInstance(OverlayManager.class);
		overlayManager.render(image.createGraphics());
		// Before login the registered overlays paint no green at all.
		assertFalse(contains(image, GREEN));

		SwingUtilities.invokeAndWait(() -> client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1)));
		// Waits for the game thread to handle the click before rendering again.
		final FutureTask<Void> loggedIn = new FutureTask<>(() -> null);
		client.invoke(loggedIn);
		loggedIn.get(5, TimeUnit.SECONDS);
		overlayManager.render(image.createGraphics());
		assertTrue(contains(image, GREEN));
	}

	@Test
	public void labelAndColourFollowTheRenderer()
	{
		client.setGameState(GameState.LOGGED_IN);
		assertDraws("HD Active", GREEN);
		// With no draw callbacks the overlay reports the fallback in orange; setting a new
		// GpuPlugin object as the callbacks gives it back its renderer.
		client.setDrawCallbacks(null);
		assertDraws("HD Not Active - Standard Fallback", ORANGE);
		client.setDrawCallbacks(new GpuPlugin());
		// With hdLighting off in the gpu group the label becomes Classic GPU, and with the GPU off
		// it becomes Standard Graphics, both in green.
		configManager.setConfiguration("gpu", "hdLighting", "false");
		assertDraws("Classic GPU", GREEN);
		client.setGpu(false);
		assertDraws("Standard Graphics", GREEN);
	}

	@Test
	public void hiddenWhenSwitchedOffOrInterface100IsOpen()
	{
		client.setGameState(GameState.LOGGED_IN);
		final Widget host = new Widget();
		// The id packs group 161 into the high 16 bits and child 5 into the low bits, matching
		// index 5 of the array stored for group 161 below.
		host.id = 161 << 16 | 5;
		final Widget panel = new Widget();
		// Child 0 of interface 100, the only entry in its array.
		panel.id = 100 << 16;
		final InterfaceParent opened = new InterfaceParent(100);
		UserComparator5.Widget_interfaceComponents[161] = new Widget[]{null, null, null, null, null, host};
		UserComparator5.Widget_interfaceComponents[100] = new Widget[]{panel};
		try
		{
			// Loaded but not opened.
			assertDraws("HD Active", GREEN);
			// Linking interface 100 under the host widget's id opens it, and the overlay then
			// draws nothing and returns null.
			Client.interfaceParents.put(opened, host.id);
			assertNull(render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
			// Once the interface's root widget is hidden, the overlay draws again.
			panel.isHidden = true;
			assertDraws("HD Active", GREEN);
		}
		finally
		{
			// The client tables are static and shared, so they are reset in finally even when an
			// assertion fails.
			opened.unlink();
			UserComparator5.Widget_interfaceComponents[161] = null;
			UserComparator5.Widget_interfaceComponents[100] = null;
		}

		// With the status switch off, render returns null.
		configManager.setConfiguration(ObsidianGraphicsSettings.GROUP, "showRendererStatus", false);
		assertNull(render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
	}

	private void assertDraws(String label, int colour)
	{
		final BufferedImage image = new BufferedImage(300, 30, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		// The expected width is the label's width in the image's default font plus a fixed 16
		// pixels; the label also serves as the assertion message.
		assertEquals(label, graphics.getFontMetrics().stringWidth(label) + 16, render(image).width);
		assertTrue(label, contains(image, colour));
		// Each label must use only its own colour and none of the other.
		assertFalse(label, contains(image, colour == GREEN ? ORANGE : GREEN));
	}

	private Dimension render(BufferedImage image)
	{
		return overlay.render(image.createGraphics());
	}

	/**
	 * Scans every pixel and returns at the first exact match.
	 */
	private static boolean contains(BufferedImage image, int colour)
	{
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				if (image.getRGB(x, y) == colour)
				{
					return true;
				}
			}
		}
		return false;
	}
}
