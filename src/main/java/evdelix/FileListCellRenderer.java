/*
 * Renders each list cell with a new DefaultListCellRenderer, then replaces its text with the
 * File's name alone, so every list value must be a java.io.File.
 */
package evdelix;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FileListCellRenderer implements ListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		ListCellRenderer def = new DefaultListCellRenderer();
		JLabel label = (JLabel)def.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setText(((File)value).getName());
		
		return label;
	}

}
