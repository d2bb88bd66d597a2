<html><body><h1>Privacy policy</h1><p>This app keeps your settings on your device.</p></body></html>
