package control;

import javax.swing.JLabel;

/**
 * The label that shows an item's picture.
 */
public class ImageLabel extends JLabel {
}
