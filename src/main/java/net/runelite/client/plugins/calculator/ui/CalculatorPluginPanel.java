/*
 * Lays out the calculator sidebar with the display on top, the keypad panel in the middle and the
 * history below, and exposes the display field and the history panel through getters.
 */
package net.runelite.client.plugins.calculator.ui;

import java.awt.BorderLayout;

import net.runelite.client.ui.PluginPanel;

public class CalculatorPluginPanel extends PluginPanel
{
    private final DisplayPanel displayPanel = new DisplayPanel();
    private final HistoryPanel historyPanel = new HistoryPanel();

    public CalculatorPluginPanel()
    {
        // Built in the constructor because it takes this panel; the display and history fields are
        // already set by then, since field initializers run before the constructor body.
        CalculatorPanel calculatorPanel = new CalculatorPanel(this);

        setLayout(new BorderLayout(5, 5));
        add(displayPanel, BorderLayout.NORTH);
        add(calculatorPanel, BorderLayout.CENTER);
        add(historyPanel, BorderLayout.SOUTH);
    }

    protected DisplayField getDisplayField()
    {
        return displayPanel.getDisplayField();
    }

    public HistoryPanel getHistoryPanel()
    {
        return historyPanel;
    }
}
