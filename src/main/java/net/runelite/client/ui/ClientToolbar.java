/*
 * Lays out the sidebar: a column of 32-pixel buttons on the east and, in the centre, the panel of
 * the selected NavigationButton. Each add or remove rebuilds the column by priority; clicking a
 * button shows its panel and clicking it again hides it.
 */
package net.runelite.client.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Singleton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The sidebar: a column of navigation buttons, and beside it the panel of the chosen button.
 */
@Singleton
public class ClientToolbar extends JPanel
{
	private final JPanel buttonColumn = new JPanel();
	/**
	 * NavigationButton has value equality, so adding an equal button again does nothing.
	 */
	private final Map<NavigationButton, JButton> buttons = new LinkedHashMap<>();
	private NavigationButton selected;

	public ClientToolbar()
	{
		super(new BorderLayout());
		buttonColumn.setLayout(new BoxLayout(buttonColumn, BoxLayout.Y_AXIS));
		add(buttonColumn, BorderLayout.EAST);
	}

	public void addNavigation(NavigationButton navigationButton)
	{
		if (buttons.containsKey(navigationButton))
		{
			return;
		}
		final JButton button = new JButton(navigationButton.getIcon() == null ? null : new ImageIcon(navigationButton.getIcon()));
		button.setToolTipText(navigationButton.getTooltip());
		button.setMaximumSize(new Dimension(32, 32));
		button.setPreferredSize(new Dimension(32, 32));
		// The selected button's own click passes null, closing its panel.
		button.addActionListener(e -> select(selected == navigationButton ? null : navigationButton));
		buttons.put(navigationButton, button);
		layoutButtons();
	}

	public void removeNavigation(NavigationButton navigationButton)
	{
		if (buttons.remove(navigationButton) != null)
		{
			if (selected == navigationButton)
			{
				select(null);
			}
			layoutButtons();
		}
	}

	private void layoutButtons()
	{
		buttonColumn.removeAll();
		// Low priority first; the stable sort keeps adding order for ties.
		buttons.keySet().stream()
			.sorted(Comparator.comparingInt(NavigationButton::getPriority))
			.forEach(b -> buttonColumn.add(buttons.get(b)));
		// Glue takes the spare height, keeping the buttons at the top.
		buttonColumn.add(Box.createVerticalGlue());
		revalidate();
		repaint();
	}

	private void select(NavigationButton navigationButton)
	{
		if (selected != null)
		{
			// Removed so that selecting null leaves the centre empty.
			remove(selected.getPanel());
		}
		selected = navigationButton;
		if (selected != null)
		{
			add(selected.getPanel(), BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
